/*
 * Carries what a single payment request needs: the selected channel, password and SMS code inputs,
 * tdSignedData, birthday, pay way and extra business info. A static factory seeds the channel from
 * the default channel of PayUIData. clonePayInfo makes a shallow copy, onEncrypt replaces pcPwd
 * and activeCode in place, and the business-type setter creates extraInfo if it is missing before
 * writing to it.
 */
package com.quanotor.payment.generalflow.counter.entity;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.EncryptUtil;

import java.io.Serializable;

/**
 * 支付相关信息实体类.
 */
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public BankCardInfo2 bankCardInfo = new BankCardInfo2();

    public String tdSignedData;

    public CardInfo payChannel;//当前选中的支付通道信息

    public String mobilePayPwd = null;//支付密码

    public String pcPwd = null;

    public String activeCode = null;//支付短信验证码

    public String birthDay;//用户生日

    public String payWayType;//支付方式

    /**
     * Starts non-null, so hasExtraInfo is false only after setExtraInfo(null) or a direct null
     * assignment.
     */
    public ExtraInfo extraInfo = new ExtraInfo();

    /**
     * 获取支付对象信息
     *
     * @param payData 得到支付所需要的PayUIData对象
     * @return 返回PayInfo对象
     */
    public static PayInfo getPayInfoWithDefaultPayChannel(PayUIData payData) {
        // Always returns a new instance. When payData or its business info is null, payChannel
        // stays null and only a log line records it, so callers should check isPayChannelNonEmpty.
        PayInfo payInfo = new PayInfo();
        if (payData != null && payData.getPayBusinessInfo() != null) {
            payInfo.payChannel = payData.getPayBusinessInfo().getDefaultChannel();
        } else {
            QuanoTorLog.i(QuanoTorLog.JDPAY_EXCEPTION, "payData.getPayConfig().getDefaultChannel() is null");
        }
        return payInfo;
    }


    /**
     * 复制对象
     */
    public PayInfo clonePayInfo(){
        PayInfo payInfo = new PayInfo();

        // Copies references, so the copy shares extraInfo, payChannel and bankCardInfo with the
        // original. tdSignedData and payWayType are not set and start null in the copy.
        payInfo.extraInfo = this.extraInfo;
        payInfo.payChannel = this.payChannel;
        payInfo.activeCode = this.activeCode;
        payInfo.bankCardInfo = this.bankCardInfo;
        payInfo.birthDay = this.birthDay;
        payInfo.mobilePayPwd = this.mobilePayPwd;
        payInfo.pcPwd = this.pcPwd;

        return payInfo;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public CardInfo getPayChannel() {
        return payChannel;
    }

    public boolean hasExtraInfo() {
        return extraInfo != null;
    }

    public boolean isPayChannelNonEmpty() {
        return payChannel != null;
    }

    /**
     * Overwrites the plain values in place, so a second call would encrypt already encrypted text;
     * run it once per instance.
     */
    public void onEncrypt() {
        this.pcPwd = EncryptUtil.encrypt(this.pcPwd);
        this.activeCode = EncryptUtil.encrypt(this.activeCode);
    }


    /**
     * 设置业务类型,如果为空直接忽略，不为空则添加
     *
     * @param businessType 业务类型,可为空
     */
    public void setBusinessTypeToPayParam(String businessType) {
        // Recreates extraInfo if it was set to null, and an empty businessType leaves any existing
        // type as it was.
        if (extraInfo == null) {
            extraInfo = new ExtraInfo();
        }
        if (!StringUtils.isEmpty(businessType)) {
            extraInfo.setBusinessType(businessType);
        }
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPayChannel(CardInfo payChannel) {
        this.payChannel = payChannel;
    }

    public void setTdSignedData(String tdSignedData) {
        // TextUtils.isEmpty treats null and the empty string alike, so when set through here
        // tdSignedData ends up null or non-empty, never an empty string.
        if (!TextUtils.isEmpty(tdSignedData)) {
            this.tdSignedData = tdSignedData;
        } else {
            this.tdSignedData = null;
        }
    }
}
