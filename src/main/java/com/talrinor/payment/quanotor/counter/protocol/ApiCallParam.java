package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;

public class ApiCallParam extends BaseRequestParam {
    public String bankCard;
    public String bizMethod;
    public CPOrderPayParam orderInfo;
    public PayChannel payChannelInfo;

    public void setOrderInfo(CPOrderPayParam orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPayChannelInfo(PayChannel payChannelInfo) {
        this.payChannelInfo = payChannelInfo;
    }

    // TODO clonePayParamByPayInfo(PayInfo)

    // TODO setSignData()
}
