/*
 * Pairs a coupon with a level text string for a received-rights view; both stay null until set.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class RightsReceiveBean implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible across recompiles.
     */
    private static final long serialVersionUID = 609278134528790679L;
    /**
     * coupon
     */
    private RightsCouponBean coupon;
    /**
     * levelText
     */
    private String levelText;

    public RightsCouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(RightsCouponBean coupon) {
        this.coupon = coupon;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

}
