package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * Has setters only, and nothing in this class reads the account number or type.
 */
public class PayAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accountNum;
    private String accountType;

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
