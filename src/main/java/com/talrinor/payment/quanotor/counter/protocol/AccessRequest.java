package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Request to enter the counter for a merchant's order, with its signature and extras, sent with a
 * session key and mode.
 */
public class AccessRequest extends BaseRequestParam {
    public String mode;
    public String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public String getMode() {
        return mode;
    }
    public String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String merchant;

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
    public String source;

    public void setSource(String source) {
        this.source = source;
    }
    /**
     * Taken as given. This class does not compute it, unlike CombinePayParam.setSignData.
     */
    public String signData;

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
    public String extraInfo;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
