package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Auth request with a link, sent with the session key and mode.
 */
public class AuthParam extends BaseRequestParam {
    public String mode;
    public String sessionKey;
    public String url;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
