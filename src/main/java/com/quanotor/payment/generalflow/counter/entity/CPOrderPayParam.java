package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * An order to pay. PayRequest.setOrderInfo copies both fields into each pay request.
 */
public class CPOrderPayParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
}
