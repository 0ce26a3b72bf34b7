package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PlanResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public PlanInfo planInfo;
    /**
     * Flag from the reply, kept apart from planInfo; it is not worked out from planInfo.isValid().
     */
    public boolean planInfoEmpty;
    public String realAmount;
    public String shouldPayDesc;
    public String topDiscountDesc;

    public boolean isPlanInfoEmpty() {
        return planInfoEmpty;
    }
}
