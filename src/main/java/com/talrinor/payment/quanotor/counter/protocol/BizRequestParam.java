package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;

public class BizRequestParam extends BaseRequestParam {
    public String activeCode;
    public String bankCard;
    public String birthDay;
    public String bizData;
    public String bizMethod;
    public String channelSign;
    public String data;
    public String extraInfo;
    public CPOrderPayParam orderInfo;
    public String payChannelId;
    public PayChannel payChannelInfo;
    public String payEnum;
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
}
