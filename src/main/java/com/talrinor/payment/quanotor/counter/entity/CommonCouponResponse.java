package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class CommonCouponResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CommonCoupon> commonCouponList;

    /**
     * Keeps the caller's list itself, so later changes to that list show through this response.
     */
    public void setCommonCouponList(List<CommonCoupon> commonCouponList) {
        this.commonCouponList = commonCouponList;
    }

    public List<CommonCoupon> getCommonCouponList() {
        return commonCouponList;
    }
}
