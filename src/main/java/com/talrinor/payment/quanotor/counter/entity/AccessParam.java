package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Entry parameters of a payment, read through getters. The fields are public and unchecked, so any
 * getter may return null, and external defaults to false.
 */
public class AccessParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean external;
    public String extraInfo;
    public String merchant;
    public String mode;
    public String orderId;
    public String sessionKey;
    public String signData;
    public String source;

    public String getOrderId() {
        return orderId;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSource() {
        return source;
    }

    public String getSignData() {
        return signData;
    }

    public String getMode() {
        return mode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isExternal() {
        return external;
    }
}
