/*
 * Pairs the login presenter, which requests an SMS code, verifies a phone number with its code and
 * handles back presses, with the view operations it calls.
 */
package com.talrinor.payment.quanotor.counter.ui.login;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public interface LoginContract {

    interface Presenter extends ViewListener {

        void requestSms(String phoneNum);

        void verifyCode(String phoneNum, String smsPwd);

        boolean handleBack();

    }

    /**
     * The view is typed by this contract's Presenter.
     */
    interface View2 extends com.talrinor.payment.quanotor.Presenter<LoginContract.Presenter> {

        CPActivity getCPActivity();

        void showCustomTitle(String accessLink);

        void initKeyboard();

        void showError(String msg, ControlInfo controlInfo);

        void setPhoneText(final String phoneNo, final boolean isEnabled);

        void bindSendButton();

        void bindLoginButton();

        void setSendButton(final boolean isEnabled, final String text);

        void startCountdown();

        void hideKeyboard();

        void focusInput(final String phoneNo, final boolean isEnabled);
    }
}
