/*
 * Combined-payment configuration: a list of combinable channels, a top channel, the pid of a
 * recommended channel, tip text and a go-back value. getCommendChannel looks the recommended pid
 * up in combinList. setCombinePayParam then writes the top channel's and the recommended channel's
 * choices into a PayInfo, so that is the call that turns this configuration into the data that is
 * paid with.
 */
package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.util.ListUtil;

import java.io.Serializable;
import java.util.List;

public class CombinPayConfig implements Serializable
{	
	public static final String GO_BACK_TYPE_TO_PAY_CASHIER = "TOPAYCASHIER";
	public static final String GO_BACK_TYPE_TO_SELTCT_PAY_CHANNEL = "TOSELECTPAYCHANNEL";
	
	public String desc;
	private String combinTips;
	private String goBack;
	public String commendChannel;
	public List<CombinChannel> combinList;
	
	public CombinChannel topChannel;
	
	/**
	 * Returns the first non-null entry of combinList whose pid equals commendChannel. When
	 * commendChannel is null, the list is empty or nothing matches, it returns a fresh empty
	 * CombinChannel instead of null.
	 */
	public CombinChannel getCommendChannel()
	{
		CombinChannel result = new CombinChannel();
		if(commendChannel != null && ListUtil.isNotEmpty(combinList))
		{
			for(CombinChannel channel : combinList)
			{
				if(channel != null)
				{
					if(channel.pid.equals(commendChannel))
					{
						result = channel;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Fills payInfo in place and returns the same object. The top channel sets combinId, and when
	 * topChannel.isBaiTiaoChannel() is true it also sets the default plan and the default coupon.
	 * The recommended channel's pay channel is applied afterwards and replaces payInfo.payChannel.
	 * If that pay channel is JDP_BAITIAO with a plan, it overwrites planId and planPayInfo, so the
	 * later step wins.
	 */
	public PayInfo setCombinePayParam(PayInfo payInfo)
	{
		if(payInfo.extraInfo == null)
		{
			payInfo.extraInfo = new PayExtraInfo();
		}
		
		if(topChannel != null)
		{
			payInfo.extraInfo.combinId = topChannel.pid;
		}
		
		if(topChannel != null && topChannel.isBaiTiaoChannel())
		{
			if(topChannel.planInfo != null)
			{
				payInfo.extraInfo.planId = topChannel.planInfo.defaultPlanId;
				payInfo.extraInfo.planPayInfo = topChannel.planInfo.getPlanPayInfoByPlanId(topChannel.planInfo.defaultPlanId);
			}
			CouponInfo couponInfo = topChannel.getCouponInfo();
			if(couponInfo != null)
			{
				payInfo.extraInfo.couponId = couponInfo.defaultCouponId;
			}
		}
		
		CombinChannel channel = getCommendChannel();
		if(channel != null)
		{
			PayChannel payChannel = channel.getCPPayChannel();
			if(payChannel != null)
			{
				payInfo.payChannel = payChannel;
				if(payChannel.isBaiTiaoChannel())
				{
					if(payChannel.planInfo != null)
					{
						payInfo.extraInfo.planId = payChannel.planInfo.defaultPlanId;
						payInfo.extraInfo.planPayInfo = payChannel.planInfo.getPlanPayInfoByPlanId(payChannel.planInfo.defaultPlanId);
					}
				}
			}
		}
		return payInfo;
	}
	
	public String getCombineTips()
	{
		return combinTips;
	}
	
	public void setGoBack(String goUrl)
	{
		this.goBack = goUrl;
	}
	
	public String getGoBack()
	{
		return goBack;
	}
}
