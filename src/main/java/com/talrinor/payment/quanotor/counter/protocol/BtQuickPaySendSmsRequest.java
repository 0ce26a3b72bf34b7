package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;

public class BtQuickPaySendSmsRequest extends BaseRequestParam {
    public CPOrderPayParam orderInfo;
    public PayChannel payChannelInfo;

    public void setPayChannelInfo(PayChannel payChannelInfo) {
        this.payChannelInfo = payChannelInfo;
    }

    // TODO clonePayParamByPayInfo(PayInfo)

    // TODO setSignData()

    public void setOrderInfo(CPOrderPayParam orderInfo) {
        this.orderInfo = orderInfo;
    }
    public String cardInfo;

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }
}
