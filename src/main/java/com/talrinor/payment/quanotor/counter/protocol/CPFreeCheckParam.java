/*
 * Holds eighteen string properties, each read and written through its own getter and setter with
 * no checks, defaults or conversion. The properties include every field that CPISShowParam,
 * CPSmallFreeParam and CPSmallFreeSwitchParam declare, plus displayName, connectDevice and
 * appSource, so one instance can hold the values of any of those three requests. Unlike them, it
 * implements Serializable directly instead of extending EncryptableParam, and it has no onEncrypt
 * step.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import java.io.Serializable;

public class CPFreeCheckParam implements Serializable {
    /**
     * pcPwd, mobilePwd and pin stay exactly as set in this class, while CPSmallFreeParam and
     * CPSmallFreeSwitchParam overwrite the same three fields with EncryptUtil.encrypt output in
     * their onEncrypt.
     */
    private String pcPwd;
    private String openSmallFreeId;
    private String bizId;
    /**
     * bizType is shared with CPISShowParam only; neither small-free param declares it.
     */
    private String bizType;
    private String opType;
    private String mobilePwd;
    private String signData;
    private String tdSignedData;
    private String sessionKey;
    private String source;
    private String bizTokenKey;
    private String payWayType;
    private String pin;
    private String accountParam;
    /**
     * None of CPISShowParam, CPSmallFreeParam or CPSmallFreeSwitchParam declares displayName,
     * connectDevice or appSource, so values set for these three have no matching field in those
     * requests.
     */
    private String displayName;
    private String connectDevice;
    private String appSource;
    private String mode;

    /**
     * Every getter returns the stored reference as is, so a property that was never set reads as
     * null.
     */
    public String getAccountParam() {
        return this.accountParam;
    }

    public String getAppSource() {
        return this.appSource;
    }

    public String getBizId() {
        return this.bizId;
    }

    public String getBizTokenKey() {
        return this.bizTokenKey;
    }

    public String getBizType() {
        return this.bizType;
    }

    public String getConnectDevice() {
        return this.connectDevice;
    }

    public String getDisplayName() {
        return this.displayName;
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

    public void setAccountParam(String accountParam) {
        this.accountParam = accountParam;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setConnectDevice(String connectDevice) {
        this.connectDevice = connectDevice;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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
