package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * What a pay reply says comes next: the step and the method to call for it.
 */
public class BaseResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Any field may be null; nothing here checks them.
     */
    public String nextStep;
    public String nextMethod;
    public String buttonContent;
    public String title;
    public String description;
    public String signResult;
}
