package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A birthday coupon of the member: its value, the amount it needs, what it may be used on and
 * when (times in milliseconds).
 */
public class BirthdayCouponBean implements Serializable {
    /**
     * discount and quota are ints, and a value left out reads 0.
     */
    private int discount;
    private int quota;
    private String limitStr;
    /**
     * The begin and end times are milliseconds held as text. They must be parsed to long before
     * comparing or formatting.
     */
    private String beginTime;
    private String endTime;
    private String tEXT1;
    private String tEXT2;
    private String tEXT3;
    private String tEXT4;

    public int getDiscount() {
        return discount;
    }

    public int getQuota() {
        return quota;
    }

    public String getLimitStr() {
        return limitStr;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String gettEXT1() {
        return tEXT1;
    }

    public String gettEXT2() {
        return tEXT2;
    }

    public String gettEXT3() {
        return tEXT3;
    }

    public String gettEXT4() {
        return tEXT4;
    }
}
