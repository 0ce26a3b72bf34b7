/*
 * Fills a combined payment request with the values of the CP pay channel held by the shared
 * CounterPayState, on top of the common flow in BasePayPresenter.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * Cp支付的presenter
 */

public class CpPayPresenter extends BasePayPresenter {
    /**
     * 构造函数
     *
     * @param view view层
     * @param counterData 数据源
     * @param controller 公共数据放置于此
     */
    public CpPayPresenter(@NonNull SmsVerifyContract.SmsVerifyPresenter view, @NonNull PayData counterData, @NonNull CounterPayState controller) {
        super(view, counterData, controller);
    }

    /**
     * Overwrites the channel fields of param in place with the CP channel's values and links the
     * request to the alternate channel through combinId; when no channel info is held, param is
     * returned unchanged.
     */
    @Override
    public CombinePayParam applyCouponInfo(CombinePayParam param) {
        if(this.controller.getChannelInfo()!=null) {
            PayChannel cpPayChannel = this.controller.getChannelInfo().getCPPayChannel();
            param.payEnum = cpPayChannel.payEnum;
            param.payChannelId = cpPayChannel.id;
            param.token = cpPayChannel.token;
            param.bizMethod = cpPayChannel.bizMethod;
            param.channelSign = cpPayChannel.channelSign;
            param.extraInfo.combinId = this.controller.getAltChannelInfo().pid;
        }

        return param;
    }
}
