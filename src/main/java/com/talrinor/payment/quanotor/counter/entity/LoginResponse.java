package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Public fields with no accessors; isSuccess is a field, not a method.
 */
public class LoginResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String commonTip;
    public boolean isSuccess;
    public String nextStep;
    public PayConfig payConfig;
    public String payParam;
    public String repeatParam;

}
