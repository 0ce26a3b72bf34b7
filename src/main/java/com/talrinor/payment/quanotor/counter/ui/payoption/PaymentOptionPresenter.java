/*
 * Responds to the payment-option view: on each update it takes the host activity, then fills the
 * title and channel list from the channel model. A chosen channel is handled in one of three ways:
 * it is stored as the default and the page is closed, it is routed to the add-card flow, or it is
 * sent to the server to fetch a combined-payment setup that opens its own page. The activity is
 * known only after onUpdate, so selection, back handling and the network call all need onUpdate to
 * have run first.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption;

import android.support.annotation.NonNull;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardFragment;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardInfoModel;
import com.talrinor.payment.quanotor.counter.ui.addcard.AddCardPresenter;
import com.talrinor.payment.quanotor.counter.ui.combine.CombineChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.combine.CombinePayPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.combine.CounterPayModel;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * Desc: 关于 ListView 的事件响应
 */

public class PaymentOptionPresenter implements PaymentOptionContract.Presenter {
    protected final PaymentOptionContract.View2 view;
    protected final PayData counter;
    protected final ChannelModel model;
    protected CPActivity activity;

    public PaymentOptionPresenter(@NonNull PaymentOptionContract.View2 view,
                                  @NonNull PayData counter,
                                  @NonNull ChannelModel model) {
        this.view = view;
        this.counter = counter;
        this.model = model;
        // Registers itself on the view during construction, so creating the presenter is enough to
        // connect the pair.
        view.setPresenter(this);
    }

    private void requestCombinePay(@NonNull final String channelId) {
        CounterApi api = new CounterApi(activity);
        api.channelPay(counter.getOrderPayParamWithBizType(), channelId, new ResultHandler() {
            @Override
            protected boolean onStart() {
                // Without network the handler reports false from onStart. Otherwise the view opens
                // progress, which onFinish closes again through view.onUpdate.
                if (!activity.checkNetWork()) return false;
                view.checkInput(null);
                return true;
            }

            @Override
            protected void onFinish() {
                view.onUpdate();
            }

            @Override
            protected void onSuccess(Object data, String message) {
                handleCombineInfo((CombinPayConfig)data, message);
            }

            protected void handleCombineInfo(CombinPayConfig payConfig, String message) {
                // A non-null config is saved on the shared pay data before the combine page is
                // built. A null payload only logs an event and leaves the user on this page.
                if (payConfig != null) {
                    counter.channelInfo = payConfig;
                    CounterPayModel payModel = CounterPayModel.newInstance(payConfig);
                    CombineChannelFragment fragment = CombineChannelFragment.newInstance();
                    new CombinePayPresenterImpl(counter, payModel, fragment);
                    activity.startFragment(fragment);
                } else {
                    JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "getPayCombineBy");
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                // Failures and verification failures end the same way, as a toast of the server
                // message.
                onVerifyFailure(message);
            }

            @Override
            protected void onVerifyFailure(String message) {
                view.showMessage(message);
            }
        });
    }

    @Override
    public void onUpdate() {
        activity = view.getHostActivity();
        view.setTitle(model.getTitle());
        view.showChannels(model.getChannels(), model.getDefaultChannelId());
    }

    @Override
    public void onChannelSelected(@NonNull final PayChannel channel) {
        // Only ordinary channels become the new default; the add-card entry and channels that need
        // a combined payment leave the stored default unchanged.
        if (!"JDP_ADD_NEWCARD".equals(channel.id)
                && !channel.needCombin) {
            counter.getPayInfo().defaultPayChannel = channel.id;
        }

        if (channel.needCombin) {
            requestCombinePay(channel.id);
        } else if ("JDP_ADD_NEWCARD".equals(channel.id)) {
            AddCardInfoModel model = new AddCardInfoModel(counter,
                    activity.getString(R.string.jdpay_counter_add_bankcard));
            // If the add-card model fails its check, nothing happens and the list stays open.
            if (AddCardInfoModel.isValid(model)) {
                AddCardFragment fragment = AddCardFragment.newInstance();

                new AddCardPresenter(fragment, counter, model);
                activity.startFragment(fragment);
            }
        } else {
            // The removal is committed and the back stack popped at once, so the page closes right
            // after the choice.
            activity.getSupportFragmentManager().beginTransaction().remove(view.asFragment()).commit();
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public boolean onBackPressed() {
        activity.getSupportFragmentManager().beginTransaction().remove(view.asFragment()).commit();
        activity.getSupportFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public void onTitleReady() {
        // The button is skipped when pay info, UI state or account info is missing. It appears
        // only when both the account flag and the UI state allow it.
        if (counter.getPayInfo() != null
                && counter.getUiState() != null
                && counter.getPayInfo().accountInfo != null) {
            if (counter.getPayInfo().accountInfo.isShowPaySet && counter.getUiState().isPaySetEnabled()) {
                view.showSettingButton();
            }
        }
    }
}
