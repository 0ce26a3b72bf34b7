/*
 * Describes a coupon in a rights view: a whole-number discount, plus its limit and its effective
 * and validity times as free text with no parsing.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class RightsCouponBean implements Serializable {
    private static final long serialVersionUID = -4088059294987429947L;
    /**
     * An int, while limit and the times are strings, so the discount holds only whole values.
     */
    private int discount;

    private String limit;

    private String effectTime;

    private String validateTime;

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public String getValidateTime() {
        return validateTime;
    }

    public void setValidateTime(String validateTime) {
        this.validateTime = validateTime;
    }
}
