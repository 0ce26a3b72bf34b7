package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * The pay request of an order: the pay config the order was prepared with.
 */
public class CounterPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayConfig payConfig;

    /**
     * Holds the given config itself; a null config is accepted and stored.
     */
    public CounterPayInfo(PayConfig payConfig) {
        this.payConfig = payConfig;
    }
}
