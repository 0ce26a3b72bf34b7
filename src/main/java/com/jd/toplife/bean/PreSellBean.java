/*
 * Holds the figures shown for a presale checkout as strings: the first, final and total payments,
 * the freight, the amount due, whether a coupon may be used, the payment link and a recommended
 * coupon. Every member is a plain field with a getter and setter, so callers fill and read it in
 * any order.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class PreSellBean implements Serializable{

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled; changing
     * this value makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 7175633263896602090L;
    /**
     * Amounts are stored as text exactly as given; nothing here parses them or checks that
     * firstPay plus finalPay matches totalPay.
     */
    private String firstPay;
    private String finalPay;
    private String totalPay;
    private String freight;
    private String shouldPay;
    private boolean canUseCoupon;
    private String payUrl;
    private CouponRecommendVO couponRecommendVO;
    
    
    
    
   
    public CouponRecommendVO getCouponRecommendVO() {
        return couponRecommendVO;
    }
    public void setCouponRecommendVO(CouponRecommendVO couponRecommendVO) {
        this.couponRecommendVO = couponRecommendVO;
    }
    public String getFirstPay() {
        return firstPay;
    }
    public void setFirstPay(String firstPay) {
        this.firstPay = firstPay;
    }
    public String getFinalPay() {
        return finalPay;
    }
    public void setFinalPay(String finalPay) {
        this.finalPay = finalPay;
    }
    public String getTotalPay() {
        return totalPay;
    }
    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }
    public String getFreight() {
        return freight;
    }
    public void setFreight(String freight) {
        this.freight = freight;
    }
    public String getShouldPay() {
        return shouldPay;
    }
    public void setShouldPay(String shouldPay) {
        this.shouldPay = shouldPay;
    }
    public boolean isCanUseCoupon() {
        return canUseCoupon;
    }
    public void setCanUseCoupon(boolean canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }
    public String getPayUrl() {
        return payUrl;
    }
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
    
    



}
