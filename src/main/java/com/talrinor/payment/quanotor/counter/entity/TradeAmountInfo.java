package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class TradeAmountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String realAmount;
    public String shouldPayDesc;
    public String topDiscountDesc;

}
