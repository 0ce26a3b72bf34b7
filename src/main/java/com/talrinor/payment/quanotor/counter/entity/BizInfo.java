package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * The fields are public, so the getters guard nothing, and each may be null.
 */
public class BizInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String backSmsParam;
    public String bizTokenKey;
    public String commonTip;
    public String faceSDK;
    public String faceSDKVersion;
    public String title;
    public String verifyType;

    public String getVerifyType() {
        return verifyType;
    }

    public String getCommonTip() {
        return commonTip;
    }

    public String getBackSmsParam() {
        return backSmsParam;
    }

    public String getBizTokenKey() {
        return bizTokenKey;
    }

    public String getFaceSDK() {
        return faceSDK;
    }

    public String getFaceSDKVersion() {
        return faceSDKVersion;
    }

    public String getTitle() {
        return title;
    }
}
