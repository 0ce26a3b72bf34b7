/*
 * Holds configuration values as plain fields: a phone number, several link strings, and
 * title-plus-description pairs where each description is a list of strings. Unlike the other beans
 * in this package it does not implement Serializable, so Java serialization of an object graph
 * that holds a ConfigBean in a non-transient field fails with NotSerializableException.
 */
package com.jd.toplife.bean;

import java.util.List;

public class ConfigBean {
    private String tel;
    /**
     * The URL fields are plain Strings with no format check, so an empty or malformed value is
     * handed on unchanged to whoever reads it.
     */
    private String aboutUrl;
    private String invoiceDesUrl;
    private String sevenDayUrl;
    private String privatePolicyUrl;
    /**
     * quanCenterDesc pairs with quanCenterTitle and manFanDesc with manFanTitle; each list is
     * stored and returned by reference, so editing a returned list changes this config.
     */
    private List<String> quanCenterDesc;
    private String registerProtocolUrl;
    private String sevenDayDesc;
    private List<String> manFanDesc;
    private String manFanTitle;
    private String quanCenterTitle;

    public String getManFanTitle() {
        return manFanTitle;
    }

    public void setManFanTitle(String manFanTitle) {
        this.manFanTitle = manFanTitle;
    }

    public List<String> getManFanDesc() {
        return manFanDesc;
    }

    public void setManFanDesc(List<String> manFanDesc) {
        this.manFanDesc = manFanDesc;
    }

    public String getQuanCenterTitle() {
        return quanCenterTitle;
    }

    public void setQuanCenterTitle(String quanCenterTitle) {
        this.quanCenterTitle = quanCenterTitle;
    }

    public String getPrivatePolicyUrl() {
        return privatePolicyUrl;
    }

    public void setPrivatePolicyUrl(String privatePolicyUrl) {
        this.privatePolicyUrl = privatePolicyUrl;
    }

    public String getInvoiceDesUrl() {
        return invoiceDesUrl;
    }

    public void setInvoiceDesUrl(String invoiceDesUrl) {
        this.invoiceDesUrl = invoiceDesUrl;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSevenDayDesc() {
        return sevenDayDesc;
    }

    public void setSevenDayDesc(String sevenDayDesc) {
        this.sevenDayDesc = sevenDayDesc;
    }

    public String getSevenDayUrl() {
        return sevenDayUrl;
    }

    public void setSevenDayUrl(String sevenDayUrl) {
        this.sevenDayUrl = sevenDayUrl;
    }

    public String getRegisterProtocolUrl() {
        return registerProtocolUrl;
    }

    public void setRegisterProtocolUrl(String registerProtocolUrl) {
        this.registerProtocolUrl = registerProtocolUrl;
    }

    public List<String> getQuanCenterDesc() {
        return quanCenterDesc;
    }

    public void setQuanCenterDesc(List<String> quanCenterDesc) {
        this.quanCenterDesc = quanCenterDesc;
    }
}
