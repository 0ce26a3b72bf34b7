package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * What a pay request carries DES-encrypted in its bizData: the card and what the user entered.
 */
public class BankCardParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the card by reference, so later changes to that card show up here.
     */
    public BankCardInfo bankCard;
    /**
     * Kept as entered; nothing here checks or clears the secret fields.
     */
    public String mobilePayPwd;
    public String pcPwd;
    public String activeCode;
    public String verifyParam;
    public String realName;
    public String idNo;

    public void setBankCard(BankCardInfo bankCard) {
        this.bankCard = bankCard;
    }

    public void setMobilePayPwd(String mobilePayPwd) {
        this.mobilePayPwd = mobilePayPwd;
    }

    public void setPcPwd(String pcPwd) {
        this.pcPwd = pcPwd;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setVerifyParam(String verifyParam) {
        this.verifyParam = verifyParam;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
