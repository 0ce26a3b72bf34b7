package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Only businessType, sessionKey and mode have setters; the rest are set as public fields. Every
 * field may be null.
 */
public class CPOrderPayParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String bizParam;
    public String businessType;
    public String encryptCardNo;
    public String payParam;
    public String payWayType;
    public String sessionKey;
    public String source;
    public String tdSignedData;
    public String topChannelId;

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSource() {
        return source;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
    public String mode;

    public void setMode(String mode) {
        this.mode = mode;
    }
}
