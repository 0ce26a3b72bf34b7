package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Content and parameters for a pay setting: texts to show, logo, protocol and password URLs, and
 * the set and check types.
 */
public class PaySetInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bizTokenKey;
    public String buttonText;
    public boolean buttonTextNonEmpty;
    public String desc;
    public String logo;
    public String mainDesc;
    public String modifyPcPwdUrl;
    public String needCheckType;
    public boolean needGuide;
    public String notSetInfo;
    public String protocalUrl;
    public String remark;
    public String setType;
    public String showDesc;
    public String subDesc;
    public String title;

    public String getBizTokenKey() {
        return bizTokenKey;
    }

    public String getSetType() {
        return setType;
    }

    public boolean isNeedGuide() {
        return needGuide;
    }

    public String getNeedCheckType() {
        return needCheckType;
    }

    public String getTitle() {
        return title;
    }

    public String getNotSetInfo() {
        return notSetInfo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getLogo() {
        return logo;
    }

    public String getMainDesc() {
        return mainDesc;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The spelling protocalUrl is shared by field, getter and setter; Java serialization matches
     * fields by name, so renaming the field drops its value from older serialized forms.
     */
    public String getProtocalUrl() {
        return protocalUrl;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * modifyPcPwdUrl, mainDesc and subDesc have no setters and are written through the public
     * fields.
     */
    public String getModifyPcPwdUrl() {
        return modifyPcPwdUrl;
    }

    /**
     * Returns the stored flag; setButtonText leaves it unchanged, so it does not follow buttonText
     * by itself.
     */
    public boolean isButtonTextNonEmpty() {
        return buttonTextNonEmpty;
    }
    public String accountParam;

    public String getAccountParam() {
        return accountParam;
    }

    public void setNeedCheckType(String needCheckType) {
        this.needCheckType = needCheckType;
    }

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotSetInfo(String notSetInfo) {
        this.notSetInfo = notSetInfo;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setProtocalUrl(String protocalUrl) {
        this.protocalUrl = protocalUrl;
    }

    public void setAccountParam(String accountParam) {
        this.accountParam = accountParam;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
