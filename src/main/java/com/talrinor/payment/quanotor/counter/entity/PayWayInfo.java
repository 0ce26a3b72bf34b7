package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One pay way of the settings page, with flags for whether it is shown, usable, open and
 * switchable, and the text and links that go with it.
 */
public class PayWayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bizTokenKey;
    /**
     * The boolean flags start as false and stay false unless the reply or a setter sets them.
     */
    public boolean canSwitch;
    public boolean canUse;
    public String checkType;
    public String desc;
    public boolean open;
    public String payWayDesc;
    public String payWayType;
    public String protocolUrl;
    public String remark;
    public boolean show;
    /**
     * Read apart from canSwitch: a pay way may be switchable and still ask for a check first, of
     * the kind named in checkType.
     */
    public boolean switchShouldCheck;
    public String webUrl;

    public String getPayWayType() {
        return payWayType;
    }

    public String getDesc() {
        return desc;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getBizTokenKey() {
        return bizTokenKey;
    }

    public String getPayWayDesc() {
        return payWayDesc;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isSwitchShouldCheck() {
        return switchShouldCheck;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public boolean isCanSwitch() {
        return canSwitch;
    }

    /**
     * Has a getter but no setter, so it only holds what the reply gave.
     */
    public String getWebUrl() {
        return webUrl;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setSwitchShouldCheck(boolean switchShouldCheck) {
        this.switchShouldCheck = switchShouldCheck;
    }

    public void setPayWayType(String payWayType) {
        this.payWayType = payWayType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }
}
