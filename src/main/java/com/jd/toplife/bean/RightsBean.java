/*
 * Groups a level and a coupon for a rights view; both are plain references that stay null until
 * their setters are called.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class RightsBean implements Serializable {

    /**
     * Fixed so that serialized instances remain readable after recompiling; changing it breaks
     * existing serialized data.
     */
    private static final long serialVersionUID = 4621363822118541404L;

    /**
     * level
     */
    private RightsLevelBean level;
    /**
     * coupon
     */
    private RightsCouponBean coupon;

    public RightsCouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(RightsCouponBean coupon) {
        this.coupon = coupon;
    }

    public RightsLevelBean getLevel() {
        return level;
    }

    public void setLevel(RightsLevelBean level) {
        this.level = level;
    }

}
