package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Applies a coupon to the order, with the chosen plan id and the coupon pay info.
 */
public class CouponPayParam extends BaseRequestParam {
    public String appId;
    public String couponId;
    public String couponPayInfo;
    public String payParam;
    public String planId;

}
