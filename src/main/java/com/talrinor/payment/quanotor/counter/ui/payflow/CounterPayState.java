package com.talrinor.payment.quanotor.counter.ui.payflow;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.BizInfo;
import com.talrinor.payment.quanotor.counter.entity.BtQuickSmsResponse;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.StringUtil;

public class CounterPayState extends PayState {

    private PayInfo payParam;
    public CombinChannel channelInfo;
    public CombinChannel altChannelInfo;
    private PayChannel payChannel;
    private CPOrderPayParam orderPayParam;

    private String orderTip;
    private DisplayData faceParam;
    private BtQuickSmsResponse payResult;
    private BankCardInfo2 cardInfo;

    private String reBindCardType;
    private boolean reBindRequired = false;
    private PayResultData2 resultInfo;

    private BizInfo displayInfo;
    private String tipText;

    private String bottomTip;

    public static CounterPayState create(PayData payData, PayInfo payInfo, PayResultData2 payResult) {
        CounterPayState state = new CounterPayState();
        state.setPayInfo(payInfo);

        // 将业务类型写入支付参数
        if(payData.getPayInfo()!=null && !StringUtil.isEmpty(payData.getBusinessType3())) {
            state.getPayInfo().setBusinessTypeToPayParam(payData.getBusinessType3());
        }
        state.setPayChannel(payInfo.payChannel);
        state.setOrderParam(payData.getOrderPayParam());
        if (payResult != null && payResult.displayData != null) {
            state.setFaceParam(payResult.displayData);
        }
        state.setTipText(payData.message);
        if (payData.hasPayBottomDesc()) {
            state.setOrderTip(payData.getPayInfo().payBottomDesc);
        }
        state.setChannelInfo(payData.combinChannel);
        state.setPayInfo(payData.getUiState().getPayInfo());
        state.setResultInfo(payResult);

        if (payResult != null && !StringUtil.isEmpty(payResult.getReBindCardType())) {
            state.setReBindCardType(payResult.getReBindCardType());
        }
        return state;
    }

    @Override
    public CPOrderPayParam getOrderParam() {
        return orderPayParam;
    }

    @Override
    public void setOrderParam(CPOrderPayParam param) {
        orderPayParam = param;
    }

    public void setAltChannelInfo(CombinChannel altChannelInfo) {
        this.altChannelInfo = altChannelInfo;
    }

    public void setFaceParam(DisplayData data) {
        faceParam = data;
    }

    public void setPayResult(BtQuickSmsResponse response) {
        payResult = response;
    }

    public void setCardInfo(BankCardInfo2 card) {
        cardInfo = card;
    }

    public void setDisplayInfo(BizInfo info) {
        displayInfo = info;
        setTipText(info.getCommonTip());
    }

    public void setPayChannel(PayChannel info) {
        payChannel = info;
    }

    @Override
    public void setPayInfo(PayInfo info) {
        payParam = info;
    }

    public void setResultInfo(PayResultData2 info) {
        resultInfo = info;
    }

    public void setOrderTip(String tip) {
        orderTip = tip;
    }

    @Override
    public PayInfo getPayInfo() {
        return payParam;
    }

    public void setChannelInfo(CombinChannel info) {
        channelInfo = info;
        payChannel = channelInfo.getCPPayChannel();
    }

    public void setTipText(String tip) {
        tipText = tip;
    }

    public void setReBindCardType(String type){
        reBindCardType = type;
    }

    public void setReBindRequired(boolean required) {
        reBindRequired = required;
    }

    public void setBottomTip(String tip) {
        bottomTip = tip;
    }

    public boolean isReBindRequired() {
        return reBindRequired;
    }

    public PayResultData2 getResultInfo() {
        return resultInfo;
    }

    public BankCardInfo2 getCardInfo() {
        return cardInfo;
    }

    public BtQuickSmsResponse getPayResult() {
        return payResult;
    }

    public CombinChannel getAltChannelInfo() {
        return altChannelInfo;
    }

    public CombinChannel getChannelInfo() {
        return channelInfo;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public String getOrderTip() {
        return orderTip;
    }

    public DisplayData getFaceParam() {
        return faceParam;
    }

    public String getTipText() {
        return tipText;
    }

    public String getReBindCardType() {
        return reBindCardType;
    }

    public BizInfo getDisplayInfo() {
        return displayInfo;
    }

    public String getBottomTip() {
        return bottomTip;
    }

}
