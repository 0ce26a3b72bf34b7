package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Pay way type name; the value is the same text as the constant's name.
     */
    public static final String JDP_PAY_TYPE_FREE_PASSWORD = "JDP_PAY_TYPE_FREE_PASSWORD";

}
