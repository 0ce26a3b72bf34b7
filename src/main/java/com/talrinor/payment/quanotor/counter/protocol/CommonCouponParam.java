package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Picks a common coupon for the order, on the channel given by payChannelId and token.
 */
public class CommonCouponParam extends BaseRequestParam {
    public String appId;
    public String couponId;
    public String payChannelId;
    public String payParam;
    public String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
