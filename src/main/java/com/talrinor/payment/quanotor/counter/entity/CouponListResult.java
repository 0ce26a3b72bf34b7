package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The list's runtime type must be Serializable for an instance to serialize.
 */
public class CouponListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Coupon> couponList;

}
