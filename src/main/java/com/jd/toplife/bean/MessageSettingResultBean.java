/*
 * Holds three receive-setting states as Strings, for logistics, coupons and activities; values are
 * stored as given, with no check against a fixed set.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * 
 * class:MessageSettingResultBean
 * detail:消息设置的接收结果
 * 
 */
public class MessageSettingResultBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles, as long as
	 * the field layout stays compatible.
	 */
	private static final long serialVersionUID = -1114601363766702560L;
	/**
	 * @Fields logisticsState : 接收物流信息状态
	 */
	private String logisticsState;
	/**
	 * @Fields couponState : 优惠券
	 */
	private String couponState;
	/**
	 * @Fields vipState : 常用活动
	 */
	private String vipState;

	public String getLogisticsState() {
		return logisticsState;
	}

	public void setLogisticsState(String logisticsState) {
		this.logisticsState = logisticsState;
	}

	public String getCouponState() {
		return couponState;
	}

	public void setCouponState(String couponState) {
		this.couponState = couponState;
	}

	public String getVipState() {
		return vipState;
	}

	public void setVipState(String vipState) {
		this.vipState = vipState;
	}

}
