package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BankCardResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public BankCardInfo bankCardInfo;
    public String token;

    // TODO checkData(BankCardResult)
}
