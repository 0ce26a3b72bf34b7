/*
 * Holds a coupon type code, an integer quota, the couponAD and key strings and a category-limit
 * flag, each read and written by plain accessors.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class DonatedCouponVO implements Serializable{

	private int couponType;
	
	private int couponQuota;
	
	private String couponAD;
	
	private String key;


    private boolean isLimitCateGoryCoupon;



	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public int getCouponQuota() {
		return couponQuota;
	}

	public void setCouponQuota(int couponQuota) {
		this.couponQuota = couponQuota;
	}

	public String getCouponAD() {
		return couponAD;
	}

	public void setCouponAD(String couponAD) {
		this.couponAD = couponAD;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

    public boolean isLimitCateGoryCoupon() {
        return isLimitCateGoryCoupon;
    }

    /**
     * JavaBeans introspection names this boolean property limitCateGoryCoupon, while the field
     * keeps its is prefix.
     */
    public void setLimitCateGoryCoupon(boolean isLimitCateGoryCoupon) {
        this.isLimitCateGoryCoupon = isLimitCateGoryCoupon;
    }
}
