package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayAmountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String realAmount;
    public String shouldPayDesc;
    public String topDiscountDesc;

    public String getRealAmount() {
        return realAmount;
    }

    public String getTopDiscountDesc() {
        return topDiscountDesc;
    }

    public String getShouldPayDesc() {
        return shouldPayDesc;
    }
}
