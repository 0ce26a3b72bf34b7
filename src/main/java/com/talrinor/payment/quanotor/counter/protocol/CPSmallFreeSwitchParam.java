/*
 * Holds the thirteen string fields of the request that CounterProtocol pairs with the
 * unifiedSwitch path. That action lists PayWayResultData, String and ControlInfo, whereas the
 * action for CPSmallFreeParam lists PayWayResultData alone. The fields are those of
 * CPSmallFreeParam minus source, and onEncrypt treats the same three fields the same way.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.util.crypto.EncryptUtil;

public class CPSmallFreeSwitchParam extends EncryptableParam {
    private String pcPwd;
    /**
     * openSmallFreeId and opType are sent unchanged; onEncrypt touches only mobilePwd, pcPwd and
     * pin.
     */
    private String openSmallFreeId;
    private String bizId;
    private String opType;
    private String mobilePwd;
    private String signData;
    private String sessionKey;
    private String bizTokenKey;
    private String payWayType;
    private String pin;
    private String accountParam;
    private String tdSignedData;
    /**
     * mode is passed on as set; this class does not check it against any set of allowed values.
     */
    private String mode;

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

    public String getTdSignedData() {
        return this.tdSignedData;
    }

    /**
     * Overwrites mobilePwd, pcPwd and pin with EncryptUtil.encrypt of their current values. A
     * setter called afterwards puts an unencrypted value back, and a second call encrypts twice,
     * so all setters must finish before the one call.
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

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
    }
}
