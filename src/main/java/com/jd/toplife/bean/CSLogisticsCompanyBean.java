package com.jd.toplife.bean;

import java.io.Serializable;

/** A carrier that returned goods can be sent with, filed under the letter its name sorts by. */
public class CSLogisticsCompanyBean implements Serializable {

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
