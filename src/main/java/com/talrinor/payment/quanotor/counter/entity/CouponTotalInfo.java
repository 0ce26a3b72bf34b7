package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CouponTotalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String canUseCouponDesc;

    public String getCanUseCouponDesc() {
        return canUseCouponDesc;
    }
}
