package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The card and the token that come together in one answer.
 */
public class BankCardResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public BankCardInfo2 bankCardInfo;
    public String token;
}
