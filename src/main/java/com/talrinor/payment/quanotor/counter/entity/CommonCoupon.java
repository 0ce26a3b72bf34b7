package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * A coupon in DiscountOffInfo.couponList or CommonCouponResponse; DiscountOffInfo picks the
 * default one by comparing pid.
 */
public class CommonCoupon implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean canUse;
    public String couponPayInfo;
    public String info;
    public String logo;
    public String pid;
    public String realAmount;
    public String remark;
    public String shouldPayDesc;
    public String topDiscountDesc;
    public String useDesc;

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public void setTopDiscountDesc(String topDiscountDesc) {
        this.topDiscountDesc = topDiscountDesc;
    }

    public void setShouldPayDesc(String shouldPayDesc) {
        this.shouldPayDesc = shouldPayDesc;
    }

    /**
     * couponPayInfo, logo and useDesc have no setters and are written through the public fields.
     */
    public String getCouponPayInfo() {
        return couponPayInfo;
    }

    /**
     * realAmount is held as a String; nothing in this class parses or validates it.
     */
    public String getRealAmount() {
        return realAmount;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public String getPid() {
        return pid;
    }

    public String getLogo() {
        return logo;
    }

    public String getInfo() {
        return info;
    }

    public String getRemark() {
        return remark;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public String getShouldPayDesc() {
        return shouldPayDesc;
    }

    public String getTopDiscountDesc() {
        return topDiscountDesc;
    }
}
