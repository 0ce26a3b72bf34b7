/*
 * Connects the phone-check screen to its presenter. View2 lists what the presenter can do to the
 * screen: show errors, enable the button, show the bottom logo, read the typed number, and set up
 * the title bar and views. Presenter receives the confirm tap and the button the user picks in an
 * error dialog.
 */
package com.talrinor.payment.quanotor.counter.ui.checkphone;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

/**
 *  获取手机号Fragment接口定义
 */
public interface CheckPhoneContract {
    /**
     *  View2接口定义
     */
    interface View2 extends com.talrinor.payment.quanotor.Presenter<Presenter> {
        void showError(String message, ControlInfo controlInfo);
        void setButtonEnabled(boolean flag);
        void showBottomLogo(String url);
        String getPhoneNumber();
        CPActivity getCPActivity();
        CheckPhoneFragment getSelf();
        void setupTitleBar();
        void bindViews();
    }

    /**
     *  Presenter接口定义
     */
    interface Presenter extends com.talrinor.payment.quanotor.ViewListener {
        void onConfirm();
        /**
         * Receives the control info that opened the dialog together with the button info the user
         * picked.
         */
        void onCheckError(ControlInfo controlInfo, CheckErrorInfo info);
    }
}
