/*
 * Holds the fourteen string fields of the request that CounterProtocol pairs with the
 * queryPayWayStatus path and the PayWayResultData result. Values go in through plain setters; the
 * EncryptableParam hook onEncrypt then swaps mobilePwd, pcPwd and pin for their
 * EncryptUtil.encrypt output, and the other fields are left as set. Its fields are those of
 * CPSmallFreeSwitchParam plus source.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.util.crypto.EncryptUtil;

public class CPSmallFreeParam extends EncryptableParam {
    private String accountParam;
    private String bizId;
    private String bizTokenKey;
    private String mobilePwd;
    private String mode;
    private String opType;
    private String openSmallFreeId;
    private String payWayType;
    private String pcPwd;
    /**
     * pin, like mobilePwd and pcPwd, holds whatever the caller set until onEncrypt runs and the
     * encrypted form afterwards, so getPin returns different values before and after that call.
     */
    private String pin;
    private String sessionKey;
    private String signData;
    private String source;
    private String tdSignedData;

    public String getAccountParam() {
        return this.accountParam;
    }

    public String getBizId() {
        return this.bizId;
    }

    public String getBizTokenKey() {
        return this.bizTokenKey;
    }

    public String getMobilePwd() {
        return this.mobilePwd;
    }

    public String getMode() {
        return this.mode;
    }

    public String getOpType() {
        return this.opType;
    }

    public String getOpenSmallFreeId() {
        return this.openSmallFreeId;
    }

    public String getPayWayType() {
        return this.payWayType;
    }

    public String getPcPwd() {
        return this.pcPwd;
    }

    public String getPin() {
        return this.pin;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public String getSignData() {
        return this.signData;
    }

    public String getSource() {
        return this.source;
    }

    public String getTdSignedData() {
        return this.tdSignedData;
    }

    /**
     * Encrypts mobilePwd, pcPwd and pin in that order, each overwriting its own field; nothing
     * marks the object as already encrypted, so a repeat call encrypts the encrypted values again,
     * and a field left null is handed to EncryptUtil.encrypt as null.
     */
    @Override
    protected void onEncrypt() {
        this.mobilePwd = EncryptUtil.encrypt(this.mobilePwd);
        this.pcPwd = EncryptUtil.encrypt(this.pcPwd);
        this.pin = EncryptUtil.encrypt(this.pin);
    }

    public void setAccountParam(String accountParam) {
        this.accountParam = accountParam;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }

    public void setMobilePwd(String mobilePwd) {
        this.mobilePwd = mobilePwd;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOpenSmallFreeId(String openSmallFreeId) {
        this.openSmallFreeId = openSmallFreeId;
    }

    public void setPayWayType(String payWayType) {
        this.payWayType = payWayType;
    }

    public void setPcPwd(String pcPwd) {
        this.pcPwd = pcPwd;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
    }
}
