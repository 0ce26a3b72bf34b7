package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Business data of an auth request; sent DES-encrypted as bizData.
 */
public class AuthBizData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Filled through setters only and then turned into the encrypted bizData; fields that are not
     * set stay null.
     */
    private List<PayAccount> accounts;
    private String activeCode;
    private BankCardInfo bankCard;
    private String cardNo;
    private CertInfo2 certInfo;

    public void setAccounts(List<PayAccount> accounts) {
        this.accounts = accounts;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setBankCard(BankCardInfo bankCard) {
        this.bankCard = bankCard;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCertInfo(CertInfo2 certInfo) {
        this.certInfo = certInfo;
    }
}
