package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * A channel in a combined payment; coupons and installment plans are looked up by id through
 * couponInfo and planInfo.
 */
public class CombinChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String amountDesc;
    public boolean baiTiaoChannel;
    public BankCardInfo bankCardInfo;
    public PayChannel cPPayChannel;
    public boolean canUse;
    public boolean combineSmallFree;
    public CouponInfo couponInfo;
    public String desc;
    public String logo;
    public boolean needCheckPwd;
    public String payBtnText;
    public String pid;
    public PlanInfo planInfo;
    public String promotionDesc;
    public String promotionInfo;
    public String remark;
    public boolean success;
    public String token;

    public boolean isBaiTiaoChannel() {
        return baiTiaoChannel;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public PayChannel getCPPayChannel() {
        return cPPayChannel;
    }

    public void setBankCardInfo(BankCardInfo bankCardInfo) {
        this.bankCardInfo = bankCardInfo;
    }

    public BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    // TODO getChannelCoupon(String,String)

    public boolean isCombineSmallFree() {
        return combineSmallFree;
    }

    /** The coupon of this channel with the id that applies to the plan, or null. */
    public Coupon getChannelCoupon(String couponId, String planId) {
        // Null when couponInfo is absent; otherwise CouponInfo's lookup decides, so its plan
        // filtering applies here too.
        return couponInfo == null ? null : couponInfo.getSelectedCouponByCouponIdAndPlanId(couponId, planId);
    }

    /** The plan of this channel with the id, or null. */
    public ChannelInstallment getChannelInstallment(String planId) {
        // A missing plan id, plan info or plan list yields null rather than an exception.
        if (planId != null && planInfo != null && planInfo.planList != null) {
            for (ChannelInstallment plan : planInfo.planList) {
                // Null entries are skipped; with duplicate pids the first in list order wins.
                if (plan != null && planId.equals(plan.pid)) {
                    return plan;
                }
            }
        }
        return null;
    }
}
