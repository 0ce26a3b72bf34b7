package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One card of a card list, which getDefaultBankCard finds by bankCardId. certNumMask and nameMask
 * have getters but no setters, so they are set as fields.
 */
public class BankCardInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bankCardId;
    public String cardDesc;
    public String cardInfo;
    public String cardNumMask;
    public String certNumMask;
    public String logo;
    public String nameMask;
    public String phoneMask;

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setCardNumMask(String cardNumMask) {
        this.cardNumMask = cardNumMask;
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getLogo() {
        return logo;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public String getCertNumMask() {
        return certNumMask;
    }

    public String getNameMask() {
        return nameMask;
    }

    public String getPhoneMask() {
        return phoneMask;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public String getBankCardId() {
        return bankCardId;
    }
}
