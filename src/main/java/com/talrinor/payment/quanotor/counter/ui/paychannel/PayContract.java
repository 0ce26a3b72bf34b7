/*
 * Declares the pay-channel screen's two sides. Presenter takes the view's user actions and
 * lifecycle events, and View2 lists what the presenter may ask the screen to render or change.
 * View2 extends the generic Presenter type parameterized with this contract's own Presenter, tying
 * each view to its matching presenter type. The two sides talk only through these methods, so a
 * change to one signature must be made in both the screen and its presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.paychannel;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.util.List;

public interface PayContract {

    /**
     * Extends ViewListener, so an implementation must also provide every method that type
     * declares.
     */
    interface Presenter extends ViewListener {

        /**
         * Receives the control attached to an error together with the error details, so the
         * presenter can act on the user's choice.
         */
        void onCheckError(ControlInfo controlInfo, CheckErrorInfo errorInfo);

        /**
         * Takes a pay response from the server so the presenter can choose what the screen does
         * next.
         */
        void onPayResult(PayResultData2 result);

        /** Opens the list of pay channels. */
        void onPayOptionClick();

        /** Opens the installment plans. */
        void onDestroy();

        /** Opens the channel's coupons. */
        void onPause();

        /** Opens the common coupons. */
        void onConfirm();

        /** Pays with the selected channel. */
        void onResume();

        /** Shows the goods of the order. */
        void onRefresh();

        /** Opens the help page. */
        void onStop();

        /** Whether there is a help page. */
        boolean isBusy();

        void openCrossBorderProtocol();

        /** Goes on with the result of the risk check. */
        void onoptionConfirm(String result);

        void onCancel();
    }

    /**
     * Both show and hide pairs are listed for many parts of the screen, so a presenter can toggle
     * each part on its own.
     */
    interface View2 extends com.talrinor.payment.quanotor.Presenter<Presenter> {

        void clearError();

        void clearInput();

        void disableButton();

        void dismissLoading();

        void dismissProgress();

        void enableButton();

        void finishPage();

        /**
         * Gives the presenter the activity that hosts the screen, for calls that need one.
         */
        CPActivity getHostActivity();

        PayBaseFragment getBaseFragment();

        void getPhone();

        String getStatusText(int res);

        void hideAlert();

        void hideBadge();

        void hideBanner();

        void hideCaption();

        void hideDetail();

        void hideError();

        void hideFootnote();

        void hideIcon();

        void hideInfo();

        void hideKeyboard();

        void hideLabel();

        void hideLoading();

        void hideNotice();

        void hidePrompt();

        void hideSpinner();

        void hideSubtitle();

        void hideTag();

        void hideTip();

        void hideTitle();

        /**
         * Lets the presenter check that the screen is still attached before touching it.
         */
        boolean isAttached();

        void prepareSubmit();

        void refreshPage();

        void resetPage();

        void restoreConfirmButton();

        void setEnabled(boolean isChecked);

        void showAlert(String alert);

        void showBadge(String accessPage);

        void showBanner(String tag);

        void showCancelableLoading();

        void showCaption(String channelTip);

        /**
         * Pairs a prompt message with the ControlInfo whose buttons go with it.
         */
        void showControlInfo(String promptMsg, ControlInfo controlInfo);

        void showCouponInfo(@NonNull CouponInfo trade);

        void showDefaultCoupon(@NonNull CommonCoupon checkoutInfo);

        void showDetail(String coupon);

        void showDialog();

        void showError(String errorInfo);

        void showFootnote(String payMoney);

        void showHint(String tag);

        void showInfo(String pendingText);

        void showKeyboard();

        void showLabel(String amount);

        void showLoading();

        void showMessage(String url);

        void showNotice(String content);

        void showOwnerInfo(PayChannel payChannel);

        void showPayData(PayData payData);

        /**
         * The boolean selects between two ways of showing the same result.
         */
        void showPayResult(PayResultData2 payData, boolean small);

        void showPayWays(List<GoodsInfo> channelTipInfos);

        void showPlanResult(@NonNull PlanResult trade);

        /**
         * Unlike the other show methods, this returns a boolean the caller can inspect.
         */
        boolean showProgress(String message);

        void showPrompt(String pendingText);

        void showProtocol(String url);

        void showSelectedChannel(PayChannel payChannel);

        void showSpinner();

        void showStatus(int status);

        void showSubtitle(@NonNull String caption);

        void showTag(String fqContent);

        void showTip();

        void showTitle(String title);

        void showToast();

        void showWarning(String content);

        void updateState();
    }
}
