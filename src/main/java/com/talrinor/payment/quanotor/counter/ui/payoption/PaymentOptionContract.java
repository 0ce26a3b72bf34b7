/*
 * Pairs the payment-option view and presenter. The presenter pushes the title, the channels and
 * the arrow flag into the view. The view reports channel taps, back presses and the moment its
 * title bar is ready.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;

import java.util.List;

/**
 * 负责支付方式的具体内容展示
 */

public interface PaymentOptionContract {
    interface View2 extends com.talrinor.payment.quanotor.Presenter<PaymentOptionContract.Presenter> {
        CPActivity getHostActivity();
        PayBaseFragment asFragment();
        void showChannels(List<PayChannel> channels, String defaultChannelId);
        /**
         * Must be called before showChannels to affect the rows built there.
         */
        void setArrowHidden(boolean hidden);
        void setTitle(String title);
        void showMessage(String message);
        void showSettingButton();
    }

    interface Presenter extends com.talrinor.payment.quanotor.ViewListener {
        void onChannelSelected(PayChannel channel);
        boolean onBackPressed();
        void onTitleReady();
    }
}
