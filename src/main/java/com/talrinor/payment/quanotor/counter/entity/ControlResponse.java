package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Fields are public with no accessors, so they are read and written directly.
 */
public class ControlResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String helpUrl;
    public boolean isEditPhone;
    public String nextStep;
    public PayConfig payConfig;
    public String payParam;
    public String pinPhone;
    public String repeatParam;

}
