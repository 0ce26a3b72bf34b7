package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;

public class BtQuickPayConfirmRequest extends BaseRequestParam {
    public String activeCode;
    public String mobilePayPwd;
    public CPOrderPayParam orderInfo;
    public PayChannel payChannelInfo;
    public String pcPwd;

    public void setPayChannelInfo(PayChannel payChannelInfo) {
        this.payChannelInfo = payChannelInfo;
    }

    // TODO clonePayParamByPayInfo(PayInfo)

    public void setOrderInfo(CPOrderPayParam orderInfo) {
        this.orderInfo = orderInfo;
    }

    // TODO setSignData()
    public String authOrderInfo;

    public void setAuthOrderInfo(String authOrderInfo) {
        this.authOrderInfo = authOrderInfo;
    }
    public String cardInfo;

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }
}
