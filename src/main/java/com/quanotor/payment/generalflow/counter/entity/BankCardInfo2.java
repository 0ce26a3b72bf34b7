package com.quanotor.payment.generalflow.counter.entity;

/**
 * A bank card with the fields that the card pages show and fill.
 */
public class BankCardInfo2 extends BankCardInfo {
    /**
     * The inherited ids are private and can be set only through BankCardInfo's setters.
     */
    private static final long serialVersionUID = 1L;

    public String bankCardNum;
    public String bankCardType;
    public String bankName;
    public CertInfo2 certInfo;
    public String cvv2;
    public boolean isCVV;
    public boolean isValidate;
    public String telephone;
    public String validMonth;
    public String validYear;
}
