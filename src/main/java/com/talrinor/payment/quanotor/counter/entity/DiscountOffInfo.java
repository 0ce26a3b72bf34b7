package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.List;

/**
 * Coupon choice for a payment; the default coupon is found by matching defaultCouponId against the
 * pids in couponList.
 */
public class DiscountOffInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String canUseCouponDesc;
    public String couponLabel;
    public List<CommonCoupon> couponList;
    public String defaultCouponDesc;
    public String defaultCouponId;
    public String defaultCouponPayInfo;
    public boolean doNotUseNow;

    /**
     * TextUtils.isEmpty treats null and zero-length alike, so these checks are false for both.
     */
    public boolean hasCouponLabel() {
        return !TextUtils.isEmpty(couponLabel);
    }

    /**
     * Only checks that an id is set; hasAvailableCoupon also needs the id to match an entry of the
     * list.
     */
    public boolean hasAvailableDefaultCouponId() {
        return !TextUtils.isEmpty(defaultCouponId);
    }

    public String getDefaultCouponPayInfo() {
        return defaultCouponPayInfo;
    }

    public boolean isDoNotUseNow() {
        return doNotUseNow;
    }

    public void setDefaultCouponId(String defaultCouponId) {
        this.defaultCouponId = defaultCouponId;
    }

    public void setCanUseCouponDesc(String canUseCouponDesc) {
        this.canUseCouponDesc = canUseCouponDesc;
    }

    public void setCouponLabel(String couponLabel) {
        this.couponLabel = couponLabel;
    }

    public void setCouponList(List<CommonCoupon> couponList) {
        this.couponList = couponList;
    }

    public String getCouponLabel() {
        return couponLabel;
    }

    public boolean hasAvailableCouponNumberDesc() {
        return !TextUtils.isEmpty(canUseCouponDesc);
    }

    public String getCanUseCouponDesc() {
        return canUseCouponDesc;
    }

    /** True when the default coupon is in the list. */
    public boolean hasAvailableCoupon() {
        return getDefaultCommonCoupon() != null;
    }

    /** The coupon of the list whose id is the default one, or null. */
    public CommonCoupon getDefaultCommonCoupon() {
        // Linear scan; null entries are skipped and the first coupon with a matching pid wins.
        if (defaultCouponId != null && couponList != null) {
            for (CommonCoupon coupon : couponList) {
                if (coupon != null && defaultCouponId.equals(coupon.pid)) {
                    return coupon;
                }
            }
        }
        return null;
    }

    public String getDefaultCouponDesc() {
        return defaultCouponDesc;
    }

    public List<CommonCoupon> getCouponList() {
        return couponList;
    }
}
