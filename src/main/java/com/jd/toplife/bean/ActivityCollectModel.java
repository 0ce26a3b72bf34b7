/*
 * Serializable holder pairing one presell activity model with one suit activity model; both start
 * null and are only read or replaced through plain accessors.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class ActivityCollectModel implements Serializable {

    private PresellActModel presell;
    private SuitActModel suit;

    public PresellActModel getPresell() {
        return presell;
    }

    public void setPresell(PresellActModel presell) {
        this.presell = presell;
    }

    public SuitActModel getSuit() {
        return suit;
    }

    public void setSuit(SuitActModel suit) {
        this.suit = suit;
    }
}
