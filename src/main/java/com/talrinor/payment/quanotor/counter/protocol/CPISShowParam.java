/*
 * Carries the eight string fields of the request that CounterProtocol pairs with the
 * showPayWayList path and reads back as ShowPayWayResultData. It extends EncryptableParam, and its
 * onEncrypt hook rewrites pin in place while every other field is sent as set.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.util.crypto.EncryptUtil;

public class CPISShowParam extends EncryptableParam {
    private String accountParam;
    private String bizId;
    private String bizType;
    private String mode;
    private String pin;
    private String sessionKey;
    private String source;
    private String tdSignedData;

    public String getAccountParam() {
        return this.accountParam;
    }

    public String getBizId() {
        return this.bizId;
    }

    public String getBizType() {
        return this.bizType;
    }

    public String getMode() {
        return this.mode;
    }

    public String getPin() {
        return this.pin;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public String getSource() {
        return this.source;
    }

    public String getTdSignedData() {
        return this.tdSignedData;
    }

    /**
     * Replaces pin with EncryptUtil.encrypt of its current value; the result overwrites the input,
     * so a second call would encrypt the already encrypted pin, and setPin has to come before this
     * runs.
     */
    @Override
    protected void onEncrypt() {
        this.pin = EncryptUtil.encrypt(this.pin);
    }

    public void setAccountParam(String accountParam) {
        this.accountParam = accountParam;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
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

    public void setSource(String source) {
        this.source = source;
    }

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
    }
}
