/*
 * Defines the view and presenter contract for the birthday check screen; setPresenter, isValid and
 * checkInput on the view and onUpdate on the presenter come from the parent interfaces.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheck;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;

public interface PayCheckContract {
    interface PayCheckPresenter  extends ViewListener {

        /**
         * Starts a payment with the current input. The view calls it for confirm taps and the
         * keyboard's finish key.
         */
        void pay();
    }

    interface PayCheckView extends Presenter<PayCheckPresenter> {

        void showReady();

        void setPayCallback(CircleFinishListener callback);

        void showBottomLogo(String desc);

        void initTitleBar();

        void showTip(String commonTip);

        void initViews();

        void showSuccess();

        void showLoading();

        String getBirthday();

        BirthdayCheckFragment getFragment();

        CPActivity getCPActivity();
    }
}
