package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayExtraInfo;

public class CombinePayParam extends BaseRequestParam {
    public String appId;
    public String bizData;
    public String bizMethod;
    public String channelSign;
    public PayExtraInfo commonCouponExtraInfo;
    public PayExtraInfo couponExtraInfo;
    public String data;
    public String extraInfo;
    public CPOrderPayParam orderInfo;
    public String payChannelId;
    public PayChannel payChannelInfo;
    public String payEnum;
    public String payParam;
    public String payWayType;
    public String signData;
    public String tdSignedData;

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
    }

    public void setPayChannelInfo(PayChannel payChannelInfo) {
        this.payChannelInfo = payChannelInfo;
    }

    // TODO clonePayParamByPayInfo(PayInfo)

    public void setOrderInfo(CPOrderPayParam orderInfo) {
        this.orderInfo = orderInfo;
    }

    // TODO setSignData()

    // TODO clonePayParamByPayInfoNecessary(PayInfo)

    public void setCouponExtraInfo(PayExtraInfo couponExtraInfo) {
        this.couponExtraInfo = couponExtraInfo;
    }

    public void setCommonCouponExtraInfo(PayExtraInfo commonCouponExtraInfo) {
        this.commonCouponExtraInfo = commonCouponExtraInfo;
    }

    public void setBizMethod(String bizMethod) {
        this.bizMethod = bizMethod;
    }
}
