package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Fields are public and have setters only, so values are read straight from the fields.
 */
public class PayInfoIsShowResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean canSwitch;
    public boolean canUse;
    public boolean open;
    public boolean show;
    public boolean switchShouldCheck;

    /**
     * Each setter only assigns; none checks or derives another flag, so show, open, canUse and
     * canSwitch are independent.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setSwitchShouldCheck(boolean switchShouldCheck) {
        this.switchShouldCheck = switchShouldCheck;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
    }
    /**
     * Fields are declared next to their setters, so the field list is spread through the class.
     */
    public String payWayType;

    public void setPayWayType(String payWayType) {
        this.payWayType = payWayType;
    }
    public String desc;

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String checkType;

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
    public String protocolUrl;

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }
    public String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String bizTokenKey;

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }
    public String payWayDesc;

    public void setPayWayDesc(String payWayDesc) {
        this.payWayDesc = payWayDesc;
    }
    public String webUrl;

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
