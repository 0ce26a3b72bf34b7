package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * An amount as the server sends it: cent is the amount in the smallest unit and centFactor the
 * number of those units in one yuan (so the amount is cent / centFactor); amount is the same as
 * text.
 */
public class Money implements Serializable {
    /**
     * For example, cent 1234 with centFactor 100 is 12.34.
     */
    private long cent;
    private int centFactor;
    private String amount;
    private String currency;
    private String currencyCode;

    public long getCent() {
        return cent;
    }

    public int getCentFactor() {
        return centFactor;
    }

    /**
     * Returns the server's text unchanged, or null if it is absent; it does no arithmetic on cent.
     */
    @Override
    public String toString() {
        return amount;
    }
}
