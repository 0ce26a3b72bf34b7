/*
 * Defines the two roles of the continue-pay screen. The view exposes UI updates and receives
 * risk-check outcomes. The presenter reacts to channel choice, starts and sends payment, and
 * cancels. Each side calls the other: the presenter drives the view, and the view forwards user
 * taps back to the presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.continuepay;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.ui.payoption2.CombinationAdapter;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;

public interface ContinuePayContract {

    /**
     * Besides screen updates, the implementing view owns a one-shot send gate. resetSendState,
     * scheduleTimeout and the two risk callbacks together decide when the presenter's pay runs.
     */
    interface ContinuePayView extends Presenter<ContinuePayPresenter> {

        CPActivity getPayActivity();

        PayBaseFragment asBaseFragment();

        void showPayChannel(CombinChannel selectedChannel);

        void setAdapter(CombinationAdapter combineAdapter);

        void setPayButtonText(String preButtonText);

        void setLoadingListener(CircleFinishListener circleFinishListener);

        void bindPayAgainListener();

        void setDescText(String desc);

        void showLoading();

        void showPaySuccess();

        void hideLoading();

        void resetSendState();

        void scheduleTimeout();

        void onRiskSuccess(String data);

        void onRiskFailure();

        String getStringById(int id);

    }

    interface ContinuePayPresenter extends ViewListener {
        void selectChannel(CombinChannel data);

        void startPay();

        /**
         * Receives the signed risk data, or an empty string when signing failed, timed out or was
         * not needed.
         */
        void pay(String signedData);

        void cancelPay();

    }
}
