/*
 * Holds one service record made of plain fields. Status, customerExpect, the process result and
 * the return method each come as a numeric code beside a separate text. The rest are the apply
 * reason and count, a description with date and image list, return and receive details, contact
 * name and phone, a verify message, a button code and a service order id. There is no logic: each
 * accessor reads or overwrites one field, and no setter keeps a code and its text in step.
 */
package com.jd.toplife.bean;

import java.util.List;

public class CsDetailBean {
    /**
     * Numeric fields use Integer, so each is null until set. Unboxing one, as in int s =
     * bean.getStatus() before setStatus ran, throws NullPointerException.
     */
    private Integer status;
    private String statusHint;
    /**
     * customerExpect and customerExpectStr are independent; setting the code does not produce the
     * text, so both must be set together.
     */
    private Integer customerExpect;
    private String customerExpectStr;
    /**
     * Same pairing as above: afsServiceProcessResultStr is never derived from the number.
     */
    private Integer afsServiceProcessResult;
    private String afsServiceProcessResultStr;
    private String applyReason;
    private Integer applyNum;
    private String desc;
    /**
     * Keeps the list reference it is given; changes made later through getDescImgs show up in this
     * bean.
     */
    private List<String> descImgs;
    private String descDate;
    /**
     * Pairs with returnMethodStr in the same way; the return and receive addresses and returnTime
     * are plain strings with no parsing or checks.
     */
    private Integer returnMethod;
    private String returnMethodStr;
    private String returnAddress;
    private String returnTime;
    private String receiveAddress;
    private String customerContactName;
    private String customerTel;
    private String verifyMsg;
    /**
     * statusStr is stored apart from both status and statusHint, and none of the three is computed
     * from another.
     */
    private String statusStr;
    private Integer button;
    /**
     * Integer holds at most 2147483647, so a service order id above that cannot be stored here.
     */
    private Integer serviceOrderId;


    public Integer getServiceOrderId() {
        return serviceOrderId;
    }

    public void setServiceOrderId(Integer serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }



    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusHint() {
        return statusHint;
    }

    public void setStatusHint(String statusHint) {
        this.statusHint = statusHint;
    }

    public Integer getCustomerExpect() {
        return customerExpect;
    }

    public void setCustomerExpect(Integer customerExpect) {
        this.customerExpect = customerExpect;
    }

    public String getCustomerExpectStr() {
        return customerExpectStr;
    }

    public void setCustomerExpectStr(String customerExpectStr) {
        this.customerExpectStr = customerExpectStr;
    }

    public Integer getAfsServiceProcessResult() {
        return afsServiceProcessResult;
    }

    public void setAfsServiceProcessResult(Integer afsServiceProcessResult) {
        this.afsServiceProcessResult = afsServiceProcessResult;
    }

    public String getAfsServiceProcessResultStr() {
        return afsServiceProcessResultStr;
    }

    public void setAfsServiceProcessResultStr(String afsServiceProcessResultStr) {
        this.afsServiceProcessResultStr = afsServiceProcessResultStr;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public Integer getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(Integer applyNum) {
        this.applyNum = applyNum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getDescImgs() {
        return descImgs;
    }

    public void setDescImgs(List<String> descImgs) {
        this.descImgs = descImgs;
    }

    public String getDescDate() {
        return descDate;
    }

    public void setDescDate(String descDate) {
        this.descDate = descDate;
    }

    public Integer getReturnMethod() {
        return returnMethod;
    }

    public void setReturnMethod(Integer returnMethod) {
        this.returnMethod = returnMethod;
    }

    public String getReturnMethodStr() {
        return returnMethodStr;
    }

    public void setReturnMethodStr(String returnMethodStr) {
        this.returnMethodStr = returnMethodStr;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getCustomerContactName() {
        return customerContactName;
    }

    public void setCustomerContactName(String customerContactName) {
        this.customerContactName = customerContactName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Integer getButton() {
        return button;
    }

    public void setButton(Integer button) {
        this.button = button;
    }
}
