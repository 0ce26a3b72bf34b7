/*
 * Reuses the payment-option page in a mode where choosing a channel ends the counter activity and
 * hands the chosen channel back as the result, instead of continuing the payment. Both exit paths
 * cast the activity obtained in onUpdate, so the host must be a CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.ReturnExtraData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class PayResultPresenter extends PaymentOptionPresenter {

    public PayResultPresenter(@NonNull PaymentOptionContract.View2 view,
                              @NonNull PayData counter,
                              @NonNull ChannelModel model) {
        super(view, counter, model);
    }

    @Override
    public void onUpdate() {
        //hide the add-card arrow
        if (view != null) view.setArrowHidden(true);
        super.onUpdate();
    }

    @Override
    public void onChannelSelected(@NonNull PayChannel channel) {
        ReturnExtraData returnExtraData = new ReturnExtraData();
        returnExtraData.logo = channel.logo;
        returnExtraData.title = channel.desc;
        returnExtraData.subTitle = channel.remark;
        returnExtraData.channelID = channel.id;
        // Limit, phone-ending and bank-code fields stay unset for channels without card info.
        if (channel.bankCardInfo != null) {
            returnExtraData.singleLimit = channel.bankCardInfo.singleLimit;
            returnExtraData.dayLimit = channel.bankCardInfo.dayLimit;
            returnExtraData.phoneEnd = channel.bankCardInfo.phoneEnd;
            returnExtraData.bankCodeEn = channel.bankCardInfo.bankCodeEn;
        }

        // The same success status is written to the shared pay data and to the returned result.
        counter.payStatus = "JDP_PAY_SUCCESS";
        CPPayResultInfo resultInfo = new CPPayResultInfo();
        resultInfo.payStatus = "JDP_PAY_SUCCESS";
        resultInfo.extraData = returnExtraData;
        ((CounterActivity)activity).finishWithResult(resultInfo, null);
    }

    @Override
    public boolean onBackPressed() {
        // Back marks the payment cancelled and finishes with a null result, returning true so the
        // press is consumed.
        counter.payStatus = "JDP_PAY_CANCEL";
        ((CounterActivity)activity).finishWithResult(null, null);
        return true;
    }

    /**
     * Left empty, so the settings button is never offered in this mode.
     */
    @Override
    public void onTitleReady() { }
}
