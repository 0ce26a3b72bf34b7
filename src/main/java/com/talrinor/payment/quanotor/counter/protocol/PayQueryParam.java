package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Query with business data and a token key, plus the face SDK name and version and the session
 * key.
 */
public class PayQueryParam extends BaseRequestParam {
    public String bizData;
    public String bizTokenKey;
    public String data;
    public String mode;

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
    /**
     * The face SDK name and version are plain text and are sent exactly as set.
     */
    public String faceSDK;

    public void setFaceSDK(String faceSDK) {
        this.faceSDK = faceSDK;
    }
    public String faceSDKVersion;

    public void setFaceSDKVersion(String faceSDKVersion) {
        this.faceSDKVersion = faceSDKVersion;
    }
    public String sessionKey;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
