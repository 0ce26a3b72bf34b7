package com.quanotor.payment.quickpass.counter.entity;

import java.io.Serializable;

/**
 * Asks which pay account a bracelet (wearable pay) uses: who asks (app source, mode) and for whom
 * (pin, session key).
 */
public class BraceletQueryAccountVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only appSource has a getter. JDPay reads it to fill in the default source.
     */
    private String appSource;
    private String mode;
    private String pin;
    private String sessionKey;

    public String getAppSource() {
        return appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
