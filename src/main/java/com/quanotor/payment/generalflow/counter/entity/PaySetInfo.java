/*
 * Serializable settings record for a payment-setup prompt: texts, a logo, a button label, links
 * for changing passwords and for the protocol, a check type, a set type, a token key and a guide
 * flag. Values are stored and read back unchanged. The NonEmpty helpers test string presence
 * through StringUtils, so view code needs no checks of its own.
 */
package com.quanotor.payment.generalflow.counter.entity;

import com.quanotor.payment.generalflow.util.StringUtils;

import java.io.Serializable;

public class PaySetInfo implements Serializable {
    /**
     * Fixed string values named after needCheckType and setType; this class never compares either
     * field against them itself.
     */
    public static final String NEED_CHECK_TYPE_PCPWD = "pcPwd";
    public static final String SET_TYPE_PWD = "pwd";
    public static final String SET_TYPE_FINGERPRINT = "fingerprint";
    public static final String SET_SAMLL_FREE = "smallfree";

    /**
     * Kept at 1L so that serialized instances stay readable while the field set remains
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String desc;//描述文案

    private String title;//标题

    private String remark;//备注

    private String logo;//logo地址

    private String buttonText; //确认按钮文案

    private String modifyPwdUrl;//修改支付密码地址

    private String needCheckType;//校验类型

    /**
     * Has no inline note; its presence test is isAccountNonEmpty, whose name drops the word Param.
     */
    private String accountParam;

    private String modifyPcPwdUrl;

    private String setType;//设置类型

    private String bizTokenKey;

    private String showDesc;

    private String protocalUrl;//协议地址

    private String notSetInfo;//未设置时的文案

    /**
     * A primitive, so it defaults to false and an instance that was never set asks for no guide.
     */
    private boolean needGuide;//是否需要引导界面

    public String getAccountParam() {
        return accountParam;
    }

    public String getBizTokenKey() {
        return bizTokenKey;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }

    public String getModifyPcPwdUrl() {
        return modifyPcPwdUrl;
    }

    public String getModifyPwdUrl() {
        return modifyPwdUrl;
    }

    public String getNeedCheckType() {
        return needCheckType;
    }

    public String getNotSetInfo() {
        return notSetInfo;
    }

    public String getProtocalUrl() {
        return protocalUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSetType() {
        return setType;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Every NonEmpty helper here negates StringUtils.isEmpty on one field, so that utility decides
     * what counts as empty.
     */
    public boolean isAccountNonEmpty() {
        return !StringUtils.isEmpty(accountParam);
    }

    public boolean isBizTokenKeyNonEmpty() {
        return !StringUtils.isEmpty(bizTokenKey);
    }

    public boolean isButtonTextNonEmpty() {
        return !StringUtils.isEmpty(buttonText);
    }

    public boolean isDescNonEmpty() {
        return !StringUtils.isEmpty(desc);
    }

    public boolean isLogoNonEmpty() {
        return !StringUtils.isEmpty(logo);
    }

    /**
     * Checks modifyPcPwdUrl; the method name shortens Pwd to Pw.
     */
    public boolean isModifyPcPwNonEmpty() {
        return !StringUtils.isEmpty(modifyPcPwdUrl);
    }

    public boolean isModifyPwdUrlEmpty() {
        return !StringUtils.isEmpty(modifyPwdUrl);
    }

    /**
     * Only presence is tested, not equality with NEED_CHECK_TYPE_PCPWD.
     */
    public boolean isNeedCheckTypeNonEmpty() {
        return !StringUtils.isEmpty(needCheckType);
    }

    public boolean isNeedGuide() {
        return needGuide;
    }

    public boolean isNotSetInfoNonEmpty() {
        return !StringUtils.isEmpty(notSetInfo);
    }

    public boolean isProtocalUrlNonEmpty() {
        return !StringUtils.isEmpty(protocalUrl);
    }

    public boolean isRemarkNonEmpty() {
        return !StringUtils.isEmpty(remark);
    }

    /**
     * Only tests that setType holds text and does not check it against the SET_ constants, so any
     * non-empty value passes.
     */
    public boolean isSetTypeNonEmpty() {
        return !StringUtils.isEmpty(setType);
    }

    public boolean isTitleNonEmpty() {
        return !StringUtils.isEmpty(title);
    }

    public void setAccountParam(String accountParam) {
        this.accountParam = accountParam;
    }

    /**
     * Stores the key as given; isBizTokenKeyNonEmpty is the matching presence check.
     */
    public void setBizTokenKey(String bizTokenKey) {
       this.bizTokenKey = bizTokenKey;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setModifyPcPwdUrl(String modifyPcPwdUrl) {
        this.modifyPcPwdUrl = modifyPcPwdUrl;
    }

    public void setModifyPwdUrl(String modifyPwdUrl) {
        this.modifyPwdUrl = modifyPwdUrl;
    }

    public void setNeedCheckType(String needCheckType) {
        this.needCheckType = needCheckType;
    }

    public void setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
    }

    public void setNotSetInfo(String notSetInfo) {
        this.notSetInfo = notSetInfo;
    }

    public void setProtocalUrl(String protocalUrl) {
        this.protocalUrl = protocalUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * A plain store; isTitleNonEmpty reports whether a non-empty title was set.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
