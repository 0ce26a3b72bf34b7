package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Three public fields with getters; each may be null when unset.
 */
public class BtQuickSmsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String authOrderInfo;
    public String commonTip;
    public String token;

    public String getCommonTip() {
        return commonTip;
    }

    public String getToken() {
        return token;
    }

    public String getAuthOrderInfo() {
        return authOrderInfo;
    }
}
