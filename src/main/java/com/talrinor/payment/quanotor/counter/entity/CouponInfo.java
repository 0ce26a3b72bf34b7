package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class CouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String canUseCouponDesc;
    public String couponLabel;
    public List<Coupon> couponList;
    public String defaultCouponId;
    public String totalCouponInfo;

    /** The coupon with the id that applies to the plan (any plan when the coupon names none), or null. */
    public Coupon getSelectedCouponByCouponIdAndPlanId(String couponId, String planId) {
        // A null couponId or list gives null. Coupons are tried in list order and the first match
        // wins, so duplicate ids resolve to the earlier entry.
        if (couponId != null && couponList != null) {
            for (Coupon coupon : couponList) {
                // Example: applyPlanIds ["p1","p2"] matches planId "p2" but not "p3".
                if (coupon != null && couponId.equals(coupon.pid)
                        && (coupon.applyPlanIds == null || coupon.applyPlanIds.isEmpty() || coupon.applyPlanIds.contains(planId))) {
                    return coupon;
                }
            }
        }
        return null;
    }

    public void setTotalCouponInfo(String totalCouponInfo) {
        this.totalCouponInfo = totalCouponInfo;
    }

    public void setCanUseCouponDesc(String canUseCouponDesc) {
        this.canUseCouponDesc = canUseCouponDesc;
    }

    public String getCouponLabel() {
        return couponLabel;
    }

    public String getTotalCouponInfo() {
        return totalCouponInfo;
    }

    public String getCanUseCouponDesc() {
        return canUseCouponDesc;
    }

    public String getDefaultCouponId() {
        return defaultCouponId;
    }

    /**
     * Null entries count, so this can be true while every lookup returns null.
     */
    public boolean hasCoupon() {
        return couponList != null && !couponList.isEmpty();
    }

    /** The default coupon when it applies to the plan, or null. */
    public Coupon getSelectedCouponBySelectPlanId(String planId) {
        // No coupon is chosen when defaultCouponId is null.
        return getSelectedCouponByCouponIdAndPlanId(defaultCouponId, planId);
    }
    public boolean needFetchCouponList;

    public boolean isNeedFetchCouponList() {
        return needFetchCouponList;
    }
}
