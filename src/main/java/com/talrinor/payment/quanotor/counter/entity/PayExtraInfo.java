/*
 * Serializable set of additional payment parameters: business type, verification id and token,
 * coupon, combined-payment, plan and scene data. PayChannel.getDefaultPayInfo,
 * CombinPayConfig.setCombinePayParam and PayInfo's helpers fill the public fields directly. The
 * verification fields can be reached only through accessors.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayExtraInfo implements Serializable
{
	/**
	 * 业务类型
	 */
	public String businessType;

	/**
	 * 验证ID
	 */
	private String verifyId;

	/**
	 * 验证Token
	 */
	private String verifyToken;

	/**
	 * 优惠券ID
	 */
	public String couponId;

	/**
	 * 优惠券支付信息
	 */
	public String couponPayInfo;

	/**
	 * 组合支付ID
	 */
	public String combinId;

	/**
	 * 分期id
	 */
	public String planId;

	/**
	 * 分期支付信息
	 */
	public String planPayInfo;

	/**
	 * 收银台展示场景
	 */
	public String sceneType;



	public String getBusinessType()
	{
		return businessType;
	}

	public void setBusinessType(String businessType)
	{
		this.businessType = businessType;
	}

	public String getVerifyId()
	{
		return verifyId;
	}

	public void setVerifyId(String verifyId)
	{
		this.verifyId = verifyId;
	}


	public String getVerifyToken()
	{
		return verifyToken;
	}

	public void setVerifyToken(String verifyToken)
	{
		this.verifyToken = verifyToken;
	}

	/**
	 * True only when combinId equals JDP_BAITIAO; CombinPayConfig.setCombinePayParam copies
	 * combinId from the top channel's pid.
	 */
	public boolean topChannelIsBaiTiao()
	{
		return combinId != null && combinId.equals(PayChannel.JDP_BAITIAO);
	}

	public String getCouponPayInfo() {
		return couponPayInfo;
	}

	public void setCouponPayInfo(String couponPayInfo) {
		this.couponPayInfo = couponPayInfo;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}


}
