package com.talrinor.payment.quanotor.counter.protocol;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.util.crypto.EncryptUtil;
import com.talrinor.payment.quanotor.util.crypto.Md5Util;

/**
 * A pay request: the order (appId, payParam), the channel paid with, what the user entered
 * (password, SMS code, card) and the extras (coupon, plan). The secrets are encrypted before the
 * request is sent.
 */
public class CombinePayParam extends BaseRequestParam {
    public String appId;
    public String payParam;
    public String payChannelId;
    public String payWayType;
    public String payEnum;
    public String channelSign;
    public String bizMethod;
    public String bizData;
    public String data;
    public String signData;
    public String tdSignedData;
    public String mobilePayPwd;
    public String pcPwd;
    public String activeCode;
    public String birthDay;
    public BankCardInfo bankCard;
    public PayExtraInfo extraInfo;
    public PayExtraInfo couponExtraInfo;
    public PayExtraInfo commonCouponExtraInfo;

    /**
     * A null order changes nothing, so appId and payParam keep any values from an earlier call.
     */
    public void setOrderInfo(CPOrderPayParam orderInfo) {
        if (orderInfo != null) {
            this.appId = orderInfo.appId;
            this.payParam = orderInfo.payParam;
        }
    }

    /**
     * Also copies the channel's token into the inherited token field. A null channel leaves all
     * four fields unchanged.
     */
    public void setPayChannelInfo(PayChannel payChannel) {
        if (payChannel != null) {
            this.payChannelId = payChannel.id;
            this.payEnum = payChannel.payEnum;
            this.channelSign = payChannel.channelSign;
            this.token = payChannel.token;
        }
    }

    /** Takes what the user entered for this payment from the pay info. */
    public void clonePayParamByPayInfo(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        // Runs first, so both clone methods set the pay way and extras the same way; the lines
        // below then set only the user's input.
        clonePayParamByPayInfoNecessary(payInfo);
        this.mobilePayPwd = payInfo.mobilePayPwd;
        this.pcPwd = payInfo.pcPwd;
        this.activeCode = payInfo.activeCode;
        this.birthDay = payInfo.birthDay;
        this.tdSignedData = payInfo.tdSignedData;
        // A null card info clears bankCard, while a null payInfo keeps every field as it was.
        this.bankCard = payInfo.bankCardInfo == null ? null : payInfo.bankCardInfo.getPayParamBankCard();
    }

    /** Takes only the pay way and the extras, no secrets. */
    public void clonePayParamByPayInfoNecessary(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        // Overwrites even with null, so a pay way or extras set earlier are lost when payInfo
        // lacks them.
        this.payWayType = payInfo.payWayType;
        this.extraInfo = payInfo.extraInfo;
    }

    /** Signs the channel, pay way, nonce and time stamp. */
    public void setSignData() {
        // A null or empty pay way signs as an empty string, but a null payChannelId adds the text
        // null. The parts are joined with no separator; for example, channel 12, way PWD, nonce ab
        // and time 99 sign the text 12PWDab99. Call this after the channel, pay way, nonce and
        // time stamp are set, because later changes are not re-signed.
        String payWay = TextUtils.isEmpty(payWayType) ? "" : payWayType;
        this.signData = Md5Util.md5Lower32("SIGN_KEY_PLACEHOLDER", payChannelId + payWay + nonceStr + timeStamp, "");
    }

    /** Signs with the risk result of this request, or else with the one of the last reply. */
    public void setSignResult(String signResult, String lastSignResult) {
        // An empty or null signResult falls back to lastSignResult, which may itself be null.
        this.signResult = TextUtils.isEmpty(signResult) ? lastSignResult : signResult;
    }

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
    }

    public void setBizMethod(String bizMethod) {
        this.bizMethod = bizMethod;
    }

    public void setCouponExtraInfo(PayExtraInfo couponExtraInfo) {
        this.couponExtraInfo = couponExtraInfo;
    }

    public void setCommonCouponExtraInfo(PayExtraInfo commonCouponExtraInfo) {
        this.commonCouponExtraInfo = commonCouponExtraInfo;
    }

    @Override
    protected void onEncrypt() {
        // Replaces the three values in place, so the plain text is no longer held once this runs.
        // Values set after this call are sent as they are set.
        mobilePayPwd = EncryptUtil.encrypt(mobilePayPwd);
        pcPwd = EncryptUtil.encrypt(pcPwd);
        activeCode = EncryptUtil.encrypt(activeCode);
    }
}
