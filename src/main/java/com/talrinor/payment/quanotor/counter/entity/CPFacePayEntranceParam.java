package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPFacePayEntranceParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are read through getters and have no setters.
     */
    public String pin;
    public String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public String getPin() {
        return pin;
    }
}
