/*
 * Serializable description of one payment channel: its id, display text, token, bank card, plan,
 * coupon and discount data, and verification flags. The id-based predicates compare id against the
 * JDP_ constants. The commendPayWay predicates decide which verification is asked for.
 * getDefaultPayInfo turns the channel's default plan and coupon choices into a PayInfo ready for
 * payment.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.util.ListUtil;

import java.io.Serializable;

/**
 * 支付渠道DO
 */
public class PayChannel implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String JDP_ADD_NEWCARD = "JDP_ADD_NEWCARD";

	public static final String JDP_BAITIAO_QUICK = "JDP_BAITIAOQUICK";

	public static final String JDP_BAITIAO = "JDP_BAITIAO";

	public static final String JDP_XJK = "JDP_XJK";

	public static final String JDP_QBB = "JDP_QBB";

	public static final String JDP_GB = "JDP_GB";

	/**
	 * 渠道标识
	 */
	public String id;

	/** 支付渠道描述 **/
	public String desc;

	/** 支付渠道logo **/
	public String logo;

	/** 掩码 **/
	public String ownerMask;

	/** 渠道标签 **/
	public String ownerLabel;

	/** 支付渠道token **/
	public String token;

	/** 支付渠道remark **/
	public String remark;

	/** 渠道分期 **/
	public PlanInfo planInfo;

	/** 推荐的支付方式 **/
	public String commendPayWay;
	
	/** 是否需要检查支付密码 */
	public boolean needCheckPwd;

	/** 是否需要组合支付 **/
	public boolean needCombin;

	/** needCombin为true时，需要展示的文案 **/
	public String needCombinDesc;
	
	public String payEnum;
	
	/** 该渠道配置的支付银行卡 */
	public BankCardInfo bankCardInfo;

	/** 优惠券 */
	public CouponInfo couponInfo;

	/** 优惠券 or 立减　*/
	private DiscountOffInfo discountOffInfo;
	/**
	 * Defaults to false; it is read and written only through isNeedTdSigned and setNeedTdSigned.
	 */
	public boolean needTdSigned = false;

	/** 渠道可用性标识,默认是真 **/
	public boolean canUse = true;

	/**
	 * 优惠说明
	 */
	public String discountDesc;

	/**
	 * 立减优惠说明
	 */
	public String discountLabel;

	/**
	 * 应付金额
	 */
	public String realAmount;

	/**
	 * 应付金额描述
	 */
	public String shouldPayDesc;

	public String channelSign;

	/**
	 * 优惠说明
	 */
	public String topDiscountDesc;

	/**
	 * Defaults to true, so a channel asks for confirmation unless this is cleared.
	 */
	public boolean needConfirm = true;

	public DiscountOffInfo getDiscountOffInfo() {
		return discountOffInfo;
	}

	private String promotionDesc;

	public String getPromotionDesc() {
		return promotionDesc;
	}

	public void setPromotionDesc(String promotionDesc) {
		this.promotionDesc = promotionDesc;
	}

	public void setDiscountOffInfo(DiscountOffInfo discountOffInfo) {
		this.discountOffInfo = discountOffInfo;
	}

	/**
	 * 支付业务方式
	 */
	public String bizMethod;

	public PayChannel()
	{

	}

	public PlanInfo getPlanInfo()
	{
		return planInfo;
	}

	/**
	 * Matches only the exact id JDP_BAITIAO, so a channel with id JDP_BAITIAOQUICK is not reported
	 * as BaiTiao here.
	 */
	public boolean isBaiTiaoChannel()
	{
		return JDP_BAITIAO.equals(id);
	}

	public boolean isAddNewCardChannel()
	{
		return JDP_ADD_NEWCARD.equals(id);
	}

	public void setPlanInfo(PlanInfo planInfo)
	{
		this.planInfo = planInfo;
	}

	public boolean isCouponInfoEmpty()
	{
		return couponInfo == null;
	}

	public CouponInfo getCouponInfo()
	{
		return couponInfo;
	}

	public void setCouponInfo(CouponInfo couponInfo)
	{
		this.couponInfo = couponInfo;
	}

	/**
	 * Returns null unless both ids are non-empty and couponInfo holds a non-empty couponList; only
	 * then is the lookup passed on to couponInfo.
	 */
	public Coupon getChannelCoupon(String couponId, String pid)
	{
		if (!TextUtils.isEmpty(couponId)
				&& !TextUtils.isEmpty(pid)
				&& couponInfo != null
				&& !ListUtil.isEmpty(couponInfo.couponList))
		{
			return couponInfo.getSelectedCouponByCouponIdAndPlanId(couponId, pid);
		}
		return null;
	}

	/**
	 * Scans planList in order and skips installments whose pid is empty. It returns the first
	 * installment whose pid equals pid, or null when pid is empty, no plan data exists or nothing
	 * matches.
	 */
	public ChannelInstallment getChannelInstallment(String pid)
	{
		if (!TextUtils.isEmpty(pid) && planInfo != null && !ListUtil.isEmpty(planInfo.planList))
		{
			for (ChannelInstallment installment : planInfo.planList)
			{
				if(!TextUtils.isEmpty(installment.pid))
				{
					if(installment.pid.equals(pid))
					{
						return installment;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Plan fields are set only when planInfo.defaultPlanId matches an installment, and couponId is
	 * set only in that same case. On its own, couponPayInfo is set when the discount info has a
	 * coupon label, an available default coupon and isDoNotUseNow() is false; otherwise it stays
	 * null. extraInfo can be written directly because PayInfo creates it on construction.
	 */
	public PayInfo getDefaultPayInfo()
	{
		PayInfo payInfo = new PayInfo();
		payInfo.payChannel = this;
		if(planInfo != null)
		{
			ChannelInstallment installment = getChannelInstallment(planInfo.defaultPlanId);
			if(installment != null)
			{
				payInfo.extraInfo.planId = installment.pid;
				payInfo.extraInfo.planPayInfo = installment.planPayInfo;				
				if(couponInfo != null)
				{
					payInfo.extraInfo.couponId = couponInfo.defaultCouponId;
				}
			}
		}

		if (hasDiscountOffInfo()) {
			if(getDiscountOffInfo().hasCouponLabel()) {
				DiscountOffInfo offInfo = getDiscountOffInfo();
				if (offInfo.hasAvailableDefaultCouponId() && !offInfo.isDoNotUseNow()) {
					payInfo.extraInfo.setCouponPayInfo(offInfo.getDefaultCouponPayInfo());
				}
			}
		}
		return payInfo;
	}

	public boolean hasDiscountOffInfo() {
		return getDiscountOffInfo() != null;
	}

	/**
	 * 是否需要校验支付密码
	 */
	public boolean isNeedCheckPwd()
	{
		// True only for the commendPayWay values "mobilePwd" and "pcPwd". needCheck uses the
		// needCheckPwd field instead.
		return "mobilePwd".equals(commendPayWay) || "pcPwd".equals(commendPayWay);
	}

	public boolean isVerifyTypeNo() {
		return "no".equals(commendPayWay);
	}

	/**
	 * Sets the value to an empty string, not null, and a null value stays null. In both cases
	 * every commendPayWay predicate in this class returns false afterwards.
	 */
	public void clearCommendPayWay() {
		if (this.commendPayWay != null) {
			this.commendPayWay = "";
		}
	}



	public boolean isSmallFree() {
		return "smallfree".equals(commendPayWay);
	}

	public boolean isNeedCheckFace() {
		return "jdFacePay".equals(commendPayWay);
	}

	/**
	 * 判断该支付渠道是否需要校验支付或cvv2
	 *
	 * @return true 需要校验支付密码或cvv2，false，不需要校验支付密码和cvv2
	 */
	public boolean needCheck()
	{
		// True when the bank card asks for CVV or the needCheckPwd field is set. commendPayWay is
		// not consulted here.
		return needCheckBankCardInfo() || needCheckPwd;
	}

	/**
	 * 判断该支付渠道是否需要校验cvv2
	 *
	 * @return true 需要校验cvv2
	 */
	public boolean needCheckBankCardInfo()
	{
		return bankCardInfo != null && bankCardInfo.isPayNeedCvv;
	}

	/**
	 * 渠道标签和掩码是否都不为空
	 */
	public boolean isOwnerInfoNotEmpty()
	{
		return !TextUtils.isEmpty(ownerLabel) && !TextUtils.isEmpty(ownerMask);
	}

	public boolean isNeedTdSigned()
	{
		return needTdSigned;
	}

	public void setNeedTdSigned(boolean needTdSigned)
	{
		this.needTdSigned = needTdSigned;
	}
}
