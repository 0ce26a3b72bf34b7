package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Cross-border real-name request with business data and data, sent with the session key and mode.
 */
public class CrossBorderRealNameRequest extends BaseRequestParam {
    public String bizData;
    public String data;

    public String sessionKey;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
    public String mode;

    public void setMode(String mode) {
        this.mode = mode;
    }
}
