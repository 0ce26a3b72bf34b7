/*
 * Declares the presenter and view for the payment order screen. The view holds its presenter
 * through CallbackHolder (the fragment implements this as setPresenter) and exposes display calls.
 * The presenter receives the reordered channels and the request to submit the chosen pay way.
 */
package com.quanotor.payment.generalflow.counter.ui.payorder;

import com.quanotor.payment.generalflow.Callback2;
import com.quanotor.payment.generalflow.CallbackHolder;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.PayChannel;
import com.quanotor.payment.generalflow.counter.entity.PayWay;

import java.util.List;

public interface PayOrderContract {

    interface Presenter extends Callback2 {

        /**
         * The fragment calls this after every drag drop, passing the list it got in showChannels,
         * now in its new order.
         */
        void updateChannels(List<PayChannel> payChannelList);

        /**
         * Triggered by both the system back press and the title bar's back icon.
         */
        void submitPayWay();

    }

    interface View2 extends CallbackHolder<PayOrderContract.Presenter> {

        void showTitle(String title);

        void showChannels(List<PayChannel> payChannels);

        /**
         * Looks up the views used by showNotice, showPrompt, showPayWayTitle and showPayWays, so
         * it must run before those.
         */
        void initViews();

        void showPayWays(List<PayWay> payWays);

        void showNotice(String notice);

        void showPayWayTitle(String title);

        void showPrompt(String prompt);

        void popToPrevious();

        CPActivity getHostActivity();
    }
}
