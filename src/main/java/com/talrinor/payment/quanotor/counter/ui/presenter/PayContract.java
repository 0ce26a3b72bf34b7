/*
 * Contract between the pay screen and its presenter. The view exposes rendering calls, activity
 * access and getters for user input. The presenter exposes the user actions pay, back, cancel and
 * button clicks.
 */
package com.talrinor.payment.quanotor.counter.ui.presenter;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;

public interface PayContract {
    /**
     * View binds to its Presenter through the generic base interface, which CounterPayPresenter
     * calls via setPresenter in its constructor.
     */
    interface View extends com.talrinor.payment.quanotor.Presenter<Presenter> {
        void refresh();

        PayBaseFragment getUiContext();

        CPActivity getBaseActivity();

        boolean isAttached();
        CPActivity getHostActivity();
        void setupViews();
        void resetViews();
        void bindEvents();

        void setButtonEnabledText(boolean enabledText,String text);
        void setTipText(String text);
        void setProgressVisible(boolean visiable);
        void hideProgress();
        void setButtonEnabled(boolean enabled);
        void showResult(String title, String commonTip);
        void setOrderText(String text);
        void showErrorMessage(String msg,ControlInfo controlInfo);
        void setLoadingVisible(boolean visiable);
        void setCheckVisible(boolean visiable);

        void showTip(String title);

        void showLoading();
        void showPaymentInfo();
        void showPayInfo(String Bottom);
        void setPayTypeText(String type);
        void trackCommendPayWay(PayInfo payInfo);
        void setConfirmText(String text);

        /**
         * Return raw verification input. buildPayRequest treats all three being null as no input
         * and ignores empty values.
         */
        String getVerifyCode();
        String getVerifyParam();
        String getVerifyExtra();

        void hideKeyboard();

        /**
         * Resolves a string resource id such as the R.string values used for the confirm label.
         */
        String getStringRes(int id);
    }

    /**
     * Adds the pay-screen actions to ViewListener, whose onUpdate drives the initial screen
     * layout.
     */
    interface Presenter extends ViewListener {
        void pay();
        void back();
        void cancel();
        void handleButtonClick(ControlInfo data, CheckErrorInfo errorInfo);
    }
}
