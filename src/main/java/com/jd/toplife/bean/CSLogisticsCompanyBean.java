package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A delivery company the user may send returned goods with: its name and the letter its name
 * is sorted under ("#" for others).
 */
public class CSLogisticsCompanyBean implements Serializable {
    private String name;
    /**
     * Both fields have getters only. The values are kept as they came and are not changed here.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
