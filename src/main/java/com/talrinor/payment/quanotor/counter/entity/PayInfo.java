/*
 * Payment message for one attempt: the chosen channel, the secrets the user entered, and a
 * PayExtraInfo with plan, coupon and verification data. The static factories build it from PayData
 * or a channel and fill the coupon pay info. The setters add business type, face-verification and
 * signed data. onEncrypt encrypts the password and code fields before the message is sent.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.EncryptUtil;

import java.io.Serializable;

/**
 * 支付报文
 */
public class PayInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 支付渠道*/
	public PayChannel payChannel;

	@Deprecated
	public BankCardInfo bankCardInfo = new BankCardInfo();

	public String mobilePayPwd = null;

	/**
	 * PC支付密码
	 */
	public String pcPwd = null;

	/**
	 * 短信验证码
	 */
	public String activeCode = null;

	public String payWayType;
	public String birthDay;
	public String tdSignedData;

	/**
	 * Created on construction so that the factories and PayChannel can write to it directly.
	 * setExtraInfo can set it to null, which the two param setters below guard against.
	 */
	public PayExtraInfo extraInfo = new PayExtraInfo();

    public PayChannel getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(PayChannel payChannel) {
		this.payChannel = payChannel;
	}

	/**
	 * payData is only null-checked. When either argument is null, the method logs and returns a
	 * PayInfo with no channel and no coupon info.
	 */
	public static PayInfo getPayInfoFromPayChannel(PayData payData, PayChannel channel) {
		PayInfo payInfo = new PayInfo();
		if (payData != null && channel != null) {
			payInfo.payChannel = channel;
            setCommonCouponPayInfo(payInfo, channel);
		} else {
            QuanoTorLog.i(QuanoTorLog.JDPAY_EXCEPTION, "payData.getPayConfig().getDefaultChannel() is null");
        }
		return payInfo;
	}

	public static PayInfo getPayInfoWithDefaultPayChannel(PayData payData) {
		PayInfo payInfo = new PayInfo();
		if (payData != null && payData.getPayInfo() != null) {
			PayConfig payConfig = payData.getPayInfo();
			payInfo.payChannel = payConfig.getDefaultChannel();
			PayChannel channel = payInfo.payChannel;
            setCommonCouponPayInfo(payInfo, channel);
		}else {
            QuanoTorLog.i(QuanoTorLog.JDPAY_EXCEPTION, "payData.getPayConfig().getDefaultChannel() is null");
        }
		return payInfo;
	}

    /**
     * Sets couponPayInfo to the default coupon's info when the discount info has a coupon label
     * and an available default coupon, and to "" otherwise. Unlike getDefaultPayInfo, it does not
     * check isDoNotUseNow. A null channel leaves the field null.
     */
    private static void setCommonCouponPayInfo(PayInfo payInfo, PayChannel channel) {
        if(channel != null) {
            if(channel.hasDiscountOffInfo() && channel.getDiscountOffInfo().hasCouponLabel()) {
                DiscountOffInfo offInfo = channel.getDiscountOffInfo();
                if(offInfo.hasAvailableDefaultCouponId()) {
                    payInfo.extraInfo.setCouponPayInfo(offInfo.getDefaultCouponPayInfo());
                } else {
                    payInfo.extraInfo.setCouponPayInfo("");
                }
            } else {
                payInfo.extraInfo.setCouponPayInfo("");
            }
        }
    }

    public void setBusinessTypeToPayParam(String businessType)
	{
		if(extraInfo == null)
		{
			extraInfo = new PayExtraInfo();
		}
		// An empty businessType leaves any earlier value in place.
		if (!StringUtil.isEmpty(businessType))
		{
			extraInfo.setBusinessType(businessType);
		}
	}

	public void setFacePayToPayParam(String verifyId, String verifyToken) {
		if(extraInfo == null)
		{
			extraInfo = new PayExtraInfo();
		}
		if (!StringUtil.isEmpty(verifyId))
		{
			extraInfo.setVerifyId(verifyId);
		}
		if (!StringUtil.isEmpty(verifyToken))
		{
			extraInfo.setVerifyToken(verifyToken);
		}
	}

	public boolean hasExtraInfo() {
		return extraInfo != null;
	}

	public PayExtraInfo getExtraInfo()
	{
		return extraInfo;
	}

	public void setExtraInfo(PayExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Shallow copy: the new object shares extraInfo, payChannel and bankCardInfo, so a change such
	 * as copy.extraInfo.couponId is also seen by the original. payWayType and tdSignedData start
	 * as null in the copy.
	 */
	public PayInfo clonePayInfo() {
		PayInfo payInfo = new PayInfo();
		payInfo.extraInfo = this.extraInfo;
		payInfo.payChannel = this.payChannel;
		payInfo.activeCode = this.activeCode;
		payInfo.bankCardInfo = this.bankCardInfo;
		payInfo.birthDay = this.birthDay;
		payInfo.mobilePayPwd = this.mobilePayPwd;
		payInfo.pcPwd = this.pcPwd;
		return payInfo;
	}

	public boolean isPayChannelNonEmpty() {
		return payChannel != null;
	}

	/**
	 * Replaces pcPwd and activeCode with their encrypted forms and leaves mobilePayPwd as it is.
	 * Each call encrypts the current value again.
	 */
	public void onEncrypt() {
		pcPwd = EncryptUtil.encrypt(pcPwd);
		activeCode = EncryptUtil.encrypt(activeCode);
	}

	public void setTdSignedData(String tdSignedData)
	{
		// An empty value is stored as null rather than "".
		if(!TextUtils.isEmpty(tdSignedData))
		{
			this.tdSignedData = tdSignedData;
		}
		else
		{
			this.tdSignedData = null;
		}
	}
}
