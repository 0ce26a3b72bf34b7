/*
 * Declares the view and presenter for the combined-pay password flow. The view offers the step
 * screens, loading, inputs, buttons and containers, and the presenter receives lifecycle, input
 * and button events.
 */
package com.talrinor.payment.quanotor.counter.ui.combine;

import android.widget.LinearLayout;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;

public interface SetPwdContract {
    /**
     * Extends the same generic base as CheckPwdContract.View2, which is where setPresenter comes
     * from in the check screen.
     */
    interface View2 extends com.talrinor.payment.quanotor.Presenter<SetPwdContract.Presenter> {
        /**
         * Takes the button's text and returns a boolean the presenter can use to decide whether to
         * go on.
         */
        boolean canProceed(String btnText);

        void reloadCombination();

        boolean isAttached();

        PayBaseFragment getBaseFragment();
        void showSetPwdStep();
        void showVerifyStep();
        void showSuccess();
        /**
         * Lets the presenter resolve string resources through the view.
         */
        String getStringById(int resId);
        void hideKeyboardView();

        void addPayView(LinearLayout payView);

        void showBankCard(CombinChannel combinChannel);

        /**
         * The listener is handed to the loading view, so the presenter learns when the loading
         * animation is done.
         */
        void showPayLoading(CircleFinishListener listener);

        void showCardInfo(CombinChannel combinChannel);

        void showTipText(String text);

        void hideLoading();
        void clearInput();

        void setHint(String hint);

        void showErrorMsg(String msg);

        void showTitle(String title);

        void showAmount(String amount);

        void showProtocol(String protocolName);

        void refreshView();

        void showButtonText(String text);

        void showDesc(String desc);

        void showNext();

        void disableNext();

        void showDialog();

        void dismissDialog();

        void showKeyboard();

        void showFinish();

        void enableNext();

        void showHintText(String hint);

        void hideTip();

        void showCheckbox();

        void hideCheckbox();

        void updateSummary();

        /**
         * The presenter can add pay views to this container, or through addPayView.
         */
        LinearLayout getPayContainer();


        void showAgreement();

        LinearLayout getAgreementContainer();

        void showFooter();

        void hideFooter();

        void showSkip();

        void showPayResult();

        CPActivity getCPActivity();
    }

    /**
     * Has lifecycle hooks for resume, stop and destroy besides the user events, so the view must
     * forward its own lifecycle.
     */
    interface Presenter extends ViewListener {
        boolean isLoading();
        /**
         * Opens the installment plans of the commend channel.
         */
        void onCommendInstallmentClick();
        void onStop();
        void onDestroy();
        void onResumed();
        void onRetry();
        void onConfirm();
        /**
         * Receives each change of the typed password, not only a final submit.
         */
        void onPwdChanged(String pwd);
        void onCancel();
    }
}
