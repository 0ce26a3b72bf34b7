package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * Carries only the business type, which is exactly what PayRequest.setCommonCouponExtraInfo
 * copies.
 */
public class ExtraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String businessType;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
