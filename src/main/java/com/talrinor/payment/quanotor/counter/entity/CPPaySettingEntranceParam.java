package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Has no setters, so the public fields are assigned directly before these getters are read.
 */
public class CPPaySettingEntranceParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appSource;
    public String connectDevice;
    public String displayName;
    public String mode;
    public String pin;
    public String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public String getMode() {
        return mode;
    }

    public String getPin() {
        return pin;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getConnectDevice() {
        return connectDevice;
    }
}
