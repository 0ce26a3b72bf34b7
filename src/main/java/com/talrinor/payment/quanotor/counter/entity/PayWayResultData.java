package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply about one pay way's setting: its state and checks, the next step, the password change
 * links and the small no-password options.
 */
public class PayWayResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bizTokenKey;
    public boolean canSwitch;
    public String checkType;
    /**
     * Kept apart from switchShouldCheck; the two flags are set and read on their own.
     */
    public boolean closeShouldCheck;
    public String fingerPrintProtocalUrl;
    public String modifyPcPwdUrl;
    public String modifyPwdUrl;
    public String nextStep;
    public boolean open;
    public String openSmallFreeId;
    /**
     * Has a getter but no setter, so it only holds what the reply gave.
     */
    public PaySetInfo paySetInfo;
    public String protocolUrl;
    public String remark;
    public List<SmallFreeInfo> smallFreeInfo;
    public boolean switchShouldCheck;

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getBizTokenKey() {
        return bizTokenKey;
    }

    /**
     * Hands back the stored list itself, not a copy, so changes through it change this object. It
     * may be null when the reply had none.
     */
    public List<SmallFreeInfo> getSmallFreeInfo() {
        return smallFreeInfo;
    }

    public String getOpenSmallFreeId() {
        return openSmallFreeId;
    }

    public boolean isOpen() {
        return open;
    }

    public String getModifyPwdUrl() {
        return modifyPwdUrl;
    }

    public String getModifyPcPwdUrl() {
        return modifyPcPwdUrl;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getNextStep() {
        return nextStep;
    }

    public boolean isSwitchShouldCheck() {
        return switchShouldCheck;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isCloseShouldCheck() {
        return closeShouldCheck;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setSwitchShouldCheck(boolean switchShouldCheck) {
        this.switchShouldCheck = switchShouldCheck;
    }

    public void setCloseShouldCheck(boolean closeShouldCheck) {
        this.closeShouldCheck = closeShouldCheck;
    }

    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setModifyPwdUrl(String modifyPwdUrl) {
        this.modifyPwdUrl = modifyPwdUrl;
    }

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setSmallFreeInfo(List<SmallFreeInfo> smallFreeInfo) {
        this.smallFreeInfo = smallFreeInfo;
    }

    public void setOpenSmallFreeId(String openSmallFreeId) {
        this.openSmallFreeId = openSmallFreeId;
    }

    public void setFingerPrintProtocalUrl(String fingerPrintProtocalUrl) {
        this.fingerPrintProtocalUrl = fingerPrintProtocalUrl;
    }

    public PaySetInfo getPaySetInfo() {
        return paySetInfo;
    }
}
