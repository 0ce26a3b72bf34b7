package com.quanotor.payment.generalflow.counter.protocol;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.core.request.BaseRequestParam;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.CardInfo;
import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.util.crypto.EncryptUtil;

/**
 * A pay of the counter: the order (appId, payParam), the chosen channel and what the user entered
 * for it (password, SMS code, card).
 */
public class PayRequest extends BaseRequestParam {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    public String bizMethod;
    public String payChannelId;
    public String payWayType;
    public String token;
    public String mobilePayPwd;
    public String pcPwd;
    public String activeCode;
    public String birthDay;
    public BankCardInfo2 bankCard;
    public ExtraInfo extraInfo;
    public String tdSignedData;
    public String signData;

    /** Takes every field that the user entered for the pay from {@code payInfo}. */
    public void clonePayParamByPayInfo(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        // The necessary fields come first, and the lines below add the passwords, birthday and
        // card on top of them.
        clonePayParamByPayInfoNecessary(payInfo);
        this.mobilePayPwd = payInfo.mobilePayPwd;
        this.pcPwd = payInfo.pcPwd;
        this.birthDay = payInfo.birthDay;
        this.bankCard = payInfo.bankCardInfo;
    }

    /** Takes only what every pay needs from {@code payInfo}: channel, pay way, SMS code, extra info. */
    public void clonePayParamByPayInfoNecessary(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        // A null channel leaves payChannelId, token and bizMethod as they were.
        setPayChannelInfo(payInfo.payChannel);
        // These three fields are overwritten even when the payInfo values are null.
        this.payWayType = payInfo.payWayType;
        this.activeCode = payInfo.activeCode;
        this.extraInfo = payInfo.extraInfo;
        // An empty signed value never overwrites one set earlier, for example by setTdSignedData.
        if (!TextUtils.isEmpty(payInfo.tdSignedData)) {
            this.tdSignedData = payInfo.tdSignedData;
        }
    }

    public void setOrderInfo(CPOrderPayParam order) {
        if (order != null) {
            this.appId = order.appId;
            this.payParam = order.payParam;
        }
    }

    public void setPayChannelInfo(CardInfo channel) {
        if (channel != null) {
            this.payChannelId = channel.id;
            this.token = channel.token;
            this.bizMethod = channel.bizMethod;
        }
    }

    public void setBizMethod(String bizMethod) {
        this.bizMethod = bizMethod;
    }

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
    }

    /** Coupon data of a BaiTiao (credit) channel: the whole extra info is sent. */
    public void setCouponExtraInfo(ExtraInfo couponInfo) {
        // Replaces extraInfo outright, including with null, which drops any business type set
        // before.
        this.extraInfo = couponInfo;
    }

    /** Coupon data of any other channel: only its business type is kept. */
    public void setCommonCouponExtraInfo(ExtraInfo couponInfo) {
        if (couponInfo != null) {
            // An existing extraInfo is reused. After clonePayParamByPayInfoNecessary it is the
            // same object as payInfo.extraInfo, so that object's business type changes too.
            if (this.extraInfo == null) {
                this.extraInfo = new ExtraInfo();
            }
            this.extraInfo.setBusinessType(couponInfo.getBusinessType());
        }
    }

    @Override
    protected void onEncrypt() {
        // Encrypts in place. A second call would pass the already encrypted text back into
        // EncryptUtil.encrypt.
        this.mobilePayPwd = EncryptUtil.encrypt(this.mobilePayPwd);
        this.pcPwd = EncryptUtil.encrypt(this.pcPwd);
        this.activeCode = EncryptUtil.encrypt(this.activeCode);
    }
}
