package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * What every answer of the counter tells: the next step and method of the flow, and the sign of
 * this step that the next request sends back.
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String nextStep;
    public String nextMethod;
    /**
     * Sent back in the next request, so it must be kept until that request is built.
     */
    public String signResult;
}
