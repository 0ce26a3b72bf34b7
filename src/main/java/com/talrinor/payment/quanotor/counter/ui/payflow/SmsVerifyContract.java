/*
 * Declares the view and presenter interfaces for the SMS verification step and has no behaviour of
 * its own. SmsVerifyView covers what a screen must offer: check errors, input clearing, a progress
 * indicator, messages, and the next-step or failure hand-off. SmsVerifyPresenter is typed to that
 * view and takes text, key and lifecycle events from the screen. It also exposes the host
 * activity, the base fragment, the loading state and a loading callback.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;

public interface SmsVerifyContract {

    interface SmsVerifyView extends ViewListener {
        void showCheckError(ControlInfo controlInfo, CheckErrorInfo errorInfo);

        void clearSmsCode();

        void showSmsInput();

        void setProgressVisible(boolean visible);

        boolean isInputValid();

        void showMessage(String message);

        void onNextStep();

        void dismissLoading();

        void onVerifyFailed();
    }


    /**
     * Because the presenter is typed to SmsVerifyView, an implementation can only be attached to
     * views of this interface.
     */
    interface SmsVerifyPresenter extends Presenter<SmsVerifyView> {
        public String getInputCode();

        void onControlInfo(String rsaEncrypt, ControlInfo controlInfo);

        void onClearInput();

        void onSuccess();

        void onHideKeyboard();

        void onCancel();

        void onNoticeText(String tips);

        void onHelpText(String tip);

        void onStart();

        void onStop();

        void onBack();

        void onRetry();

        void onSubtitleText(String topHintText);

        void onButtonText(String button);

        void onTipText(String tip);

        void onDigitAdded(String number);

        void onHintText(String string);

        void onMessageText(String tip);

        void onRefresh();

        void onLabelText(String text);

        void onErrorText(String errMsg);

        void onTitleText(String text);

        void onFinish();

        void onCodeChanged(String number);

        void onShowKeyboard();

        String getResourceText(int resId);

        void onFailure();

        CPActivity getActivityHost();

        void onSmsCodeInput(String number);

        PayBaseFragment getBaseView();

        void setLoading(boolean loading);

        void initInputView();

        void showFaceConfirm();


        /**
         * isAttached and isLoading let callers query the presenter's state instead of tracking it
         * themselves.
         */
        boolean isAttached();

        boolean isLoading();

        void onResend();

        void onRelease();

        void onReset();

        void onRiskValidationStarted();

        void onRiskValidationFailed();

        void onRefreshData();

        /**
         * The loading callback is a CircleFinishListener from the payloading callback package.
         */
        void setLoadingCallback(CircleFinishListener circleFinishListener);
    }

}
