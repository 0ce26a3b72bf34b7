/*
 * Holds the state of one counter payment step: the pay info and its pay channel, the order
 * parameters, display and result data, the card being paid with, tip texts and a set of boolean
 * flags. The static create method and its two aliases fill a new instance from a PayData and a
 * server result. The presenters then read it, and write back the SMS response, the rebind card
 * type and other values as the flow goes on. Order matters inside create: the pay channel taken
 * from the pay info is replaced by the combined channel's one whenever a top channel is present.
 * The checked flag behind setSelected and isInputValid lives in PayState.
 */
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
    /**
     * Public, but also set through setChannelInfo; writing the field directly skips the pay
     * channel update done there.
     */
    public CombinChannel channelInfo;
    public CombinChannel altChannelInfo;
    private PayChannel payChannel;
    private CPOrderPayParam orderPayParam;

    private String orderTip;
    private DisplayData faceParam;
    /**
     * Holds the SMS sending response; QuickPayPresenter stores each non-null reply here and reads
     * its token, auth order info and common tip.
     */
    private BtQuickSmsResponse payResult;
    private BankCardInfo2 cardInfo;

    private String reBindCardType;
    /**
     * Starts false; the presenters read it when the SMS dialog closes to decide whether to leave
     * the page.
     */
    private boolean reBindRequired = false;
    private PayResultData2 resultInfo;

    private BizInfo displayInfo;
    private String tipText;

    private String bottomTip;

    /**
     * Example: if payInfo.payChannel is channel A and payData.channelInfo.topChannel is non-null
     * with pay channel B, getPayChannel returns B; with a null top channel it stays A. The face
     * parameters and rebind card type are copied only when the result and those fields are
     * present, so a null payResult leaves them null. payData.channelInfo must be non-null.
     */
    public static CounterPayState create(PayData payData, PayInfo payInfo, PayResultData2 payResult) {
        CounterPayState state = new CounterPayState();
        state.setPayInfo(payInfo);

        // 将业务类型写入支付参数
        if(payData.getPayInfo()!=null && !StringUtil.isEmpty(payData.getBusinessType())) {
            // Writes into the object just stored by setPayInfo, so payInfo must be non-null
            // whenever PayData carries a business type.
            state.getPayInfo().setBusinessTypeToPayParam(payData.getBusinessType());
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
        // Runs after setPayChannel so that the combined channel's pay channel, when present,
        // overrides the one from payInfo.
        state.setChannelInfo(payData.channelInfo.topChannel);
        state.setPayInfo(payInfo);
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

    /**
     * info must be non-null: its common tip also becomes the tip text, replacing the message that
     * create copied from PayData.
     */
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
        // A pay that is not combined has no combined channel and keeps its own pay channel.
        if (channelInfo != null) {
            payChannel = channelInfo.getCPPayChannel();
        }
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


    /**
     * These flags keep their own defaults: editable, refreshRequired, repeatable and riskFlag
     * start true, the rest false.
     */
    private boolean bigSms;
    private boolean editable = true;
    private boolean faceOpenFlag;
    private boolean fromPayCheck;
    private boolean needSmsVerify;
    private boolean refreshRequired = true;
    private boolean repeatable = true;
    private boolean riskFlag = true;

    /**
     * Gives the same result as create; both aliases only forward their arguments.
     */
    public static CounterPayState fromPayInfo(PayData payData, PayInfo payInfo, PayResultData2 payResult) {
        return create(payData, payInfo, payResult);
    }

    public static CounterPayState newInstance(PayData payData, PayInfo payInfo, PayResultData2 payResult) {
        return create(payData, payInfo, payResult);
    }

    /** A big SMS page is a full screen one. */
    public void setBigSms(boolean bigSms) {
        this.bigSms = bigSms;
    }

    public boolean isFullScreen() {
        return bigSms;
    }

    /** Selecting is checking the page's agreement box. */
    public void setSelected(boolean selected) {
        setCheckedFlag(selected);
    }

    public boolean isInputValid() {
        return isCheckedFlag();
    }

    /** Whether the payment still needs the risk check's signature. */
    public void setRiskFlag(boolean riskFlag) {
        this.riskFlag = riskFlag;
    }

    /**
     * Returns the risk flag, which starts true, so a new state reports the signature as needed
     * until setRiskFlag(false) is called.
     */
    public boolean isSignRequired() {
        return riskFlag;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFaceOpenFlag(boolean faceOpenFlag) {
        this.faceOpenFlag = faceOpenFlag;
    }

    public void setFromPayCheck(boolean fromPayCheck) {
        this.fromPayCheck = fromPayCheck;
    }

    public void setNeedSmsVerify(boolean needSmsVerify) {
        this.needSmsVerify = needSmsVerify;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }
}
