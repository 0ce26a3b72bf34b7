/*
 * Defines the contract of the SMS verification screen: a view that owns the widgets, the secure
 * keyboard, the verify and loading timers and the link to the host activity, and a presenter that
 * receives the user's actions. The view gets its presenter through the CallbackHolder setter. The
 * presenter fills the screen through the view's setters, hide methods and timing methods. The view
 * reports code entry, submit, not-received and cancel back to the presenter.
 */
package com.quanotor.payment.generalflow.counter.ui.sms;

import com.quanotor.payment.generalflow.Callback2;
import com.quanotor.payment.generalflow.CallbackHolder;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;

public interface SmsContract {

    interface SmsView extends CallbackHolder<SmsPresenter> {
        boolean hasKeyboard();
        void showLogo(String logoUrl);
        void showErrorDialog(String  errorMessage , ControlInfo controlInfo);
        boolean showCancelDialog();
        void initViews(boolean isFullScreen);

        void bindListeners();
        void setTitle(String title);
        void setTargetDes(String targetDes);
        void setPayAmount(String amount);
        void setPayText(String payText);
        void setShouldPay(String shouldPayStr);
        void setShouldPayDesc(String shouldPayDesc);
        void setCodeHint(String payinfoSmsCode);
        void clearCode();
        void showSmsTip(String desc);
        String getCheckCode();

        void hideShouldPay();
        void hideTargetDes();
        void hideCircleView();
        void hideKeyboard();

        void scheduleLoading();
        void scheduleTimeout();
        void clearAndVerify();
        void resetVerifyFlag();
        void stopAnimation();
        void startAnimation();
        void stopAnimationIfReady();

        void startCheck(String smsCode);
        CPActivity getCPActivity();
        BaseFragment2 getBaseView();
        String getResourceText(int resId);
    }

    /**
     * Through Callback2 the presenter supplies execute, which the fragment calls on every resume.
     */
    interface SmsPresenter extends Callback2 {
        void verifyCode(String smsCode);
        void onCheckCodeClick();
        void onSubmitClick();
        void onNotReceiveClick();
        boolean isFullScreen();
        void onCancelPay();
        void handleCheckError(ControlInfo controlInfo, CheckErrorInfo errorInfo);
    }
}
