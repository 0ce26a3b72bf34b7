package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BankCardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bankCardNum;
    public String bankCardNumMask;
    public String bankCardType;
    public String bankCode;
    public String bankCodeEn;
    public String bankDiscountDesc;
    public String bankName;
    public String bankProtocolName;
    public String bankProtocolURL;
    public CertInfo certInfo;
    public String commonTip;
    public String cvv2;
    public String dayLimit;
    public boolean isCVV;
    public boolean isHolderName;
    public boolean isPayNeedCvv;
    public boolean isValidate;
    public String logo;
    public String phoneEnd;
    public String protocolName;
    public String protocolUrl;
    public String singleLimit;
    public String telephone;
    public String validMonth;
    public String validYear;

    /** The card as a pay request carries it. */
    public BankCardInfo getPayParamBankCard() {
        // Returns this same instance, not a copy, so changing the result changes this card.
        return this;
    }
}
