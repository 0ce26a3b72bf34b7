/*
 * Base presenter for the shared SMS code screen of the pay flow, holding the view, the PayUIData
 * controller and the PayFlowState that subclasses read. execute initialises the views, caches the
 * pay channel and pay info, fills the display texts and then binds listeners. Resend and submit
 * either act at once or first record an action in pendingAction and ask the risk service for
 * signed data, which requestTdSign passes to the view. verifyCode runs whatever action
 * pendingAction names with the string it receives and then clears it. signResult is refreshed
 * whenever an SMS reply carries a non-empty one.
 */
package com.quanotor.payment.generalflow.counter.ui.sms;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.core.ui.CounterUiClient;
import com.quanotor.payment.generalflow.counter.entity.CardInfo;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;
import com.quanotor.payment.generalflow.counter.protocol.PayRequest;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.widget.TipToast;

import java.io.Serializable;

public class BaseAuthPresenter implements SmsContract.SmsPresenter{

    /**
     * Flow state shared with the rest of the pay flow, read for display info, mode flags, logo,
     * hints and request parameters.
     */
    protected        PayFlowState     context;
    protected        PayUIData        payController;
    protected final  SmsContract.SmsView view;

    /**
     * Set only by loadCounterData, so both are null until execute has run. fillCouponInfo and the
     * resend and submit branches read them.
     */
    protected CardInfo payChannelInfo;
    protected PayInfo  payParams;

    /**
     * The action verifyCode should run next: the resend marker, the common-pay marker, or null
     * when nothing is pending. It is reset by loadCounterData and after every verifyCode call.
     */
    protected String pendingAction = null;
    /**
     * Sign token from the most recent SMS reply, null until one with a non-empty value arrives.
     */
    protected String signResult    = null;
    //同盾
    protected String             encryptedData = "";

    /**
     * Calls setPresenter on the view during construction, so creating any subclass also hands it
     * to the view.
     */
    public BaseAuthPresenter(@NonNull SmsContract.SmsView view, @NonNull PayUIData payController, @NonNull PayFlowState context) {
        this.view = view;
        this.payController = payController;
        this.context = context;
        this.view.setPresenter(this);
    }

    /**
     * Without an activity nothing happens. Active-code mode combined with needConfirmNextStep
     * routes to startSignedPay, and every other case routes to startCardPay.
     */
    private void dispatchCommonPay(String encryptedData) {
        if(view.getCPActivity() != null){
            if(context.isActiveCodeMode() && payController.needConfirmNextStep()) {
                startSignedPay(encryptedData);
            } else{
                startCardPay(encryptedData);
            }
        }
    }


    private void startSignedPay(String encryptedData){

    }

    private void startCardPay(String encryptedData){

    }

    /**
     * 加载数据
     */
    private void loadCounterData() {
        // Channel and pay info are cached before the display helpers run, and later read by
        // fillCouponInfo and the click handlers.
        payChannelInfo = context.getPayChannel();
        payParams = context.getPayInfo();
        showCommonTip();
        showTopTip();
        showOrderInfo();
        view.setCodeHint(context.getCodeHint());
        // Clears any action left from an earlier run so a stray verifyCode call does nothing.
        pendingAction=null;
        view.scheduleLoading();
    }

    /**
     * All amount and description fields are filled only in full-screen mode, while the title is
     * set in both modes when it is non-empty.
     */
    private void showOrderInfo() {
        if (context.getDisplayInfo() != null) {
            // Amount takes priority. Example: in full screen, an empty amount with a non-empty
            // pageDesc puts pageDesc in the amount slot, and if both are set only the amount is
            // shown.
            if (isFullScreen() &&!StringUtils.isEmpty(context.getDisplayInfo().getAmount())) {
                view.setPayAmount(context.getDisplayInfo().getAmount());
            }
            else if (isFullScreen() &&!StringUtils.isEmpty(context.getDisplayInfo().getPageDesc())) {
                view.setPayAmount(context.getDisplayInfo().getPageDesc());
            }
            if (isFullScreen() &&!StringUtils.isEmpty(context.getDisplayInfo().getOrderPayDesc())) {
                view.setTargetDes(context.getDisplayInfo().getOrderPayDesc());
                view.hideTargetDes();
            }
            if (isFullScreen() &&!StringUtils.isEmpty(context.getDisplayInfo().getShouldPay())) {
                view.setShouldPay(context.getDisplayInfo().getShouldPay());
            }
            if (isFullScreen()) {
                view.hideShouldPay();
            }
            if (isFullScreen() &&!StringUtils.isEmpty(context.getDisplayInfo().getDiscountDesc())) {
                view.setShouldPayDesc(context.getDisplayInfo().getDiscountDesc());
            }

            if(!StringUtils.isEmpty(context.getDisplayInfo().getTitle())){
                view.setTitle(context.getDisplayInfo().getTitle());
            }
        }
    }

    private void showCommonTip() {
        if (context.getDisplayInfo() != null && !TextUtils.isEmpty(context.getDisplayInfo().getCommonTip())) {
            view.showSmsTip(context.getDisplayInfo().getCommonTip());
        }
    }

    private void showTopTip() {
        if (!TextUtils.isEmpty(context.getLogo())) {
            view.showLogo(context.getLogo());
        }
    }

    /**
     * 填充支付渠道和券信息
     */
    public PayRequest fillCouponInfo(PayRequest request) {
        // The channel is always set on the request, even when null. Coupon info is added only with
        // a channel and extra info, so payParams must be non-null whenever payChannelInfo is;
        // loadCounterData sets both together.
        request.setPayChannelInfo(payChannelInfo);
        if (payChannelInfo != null && payParams.hasExtraInfo()) {
            ExtraInfo couponInfo = payParams.extraInfo;
            //白条渠道单独设置券信息
            if (payChannelInfo.isBaiTiaoChannel()) {
                request.setCouponExtraInfo(couponInfo);
            } else {
                request.setCommonCouponExtraInfo(couponInfo);
            }
        }
        return request;
    }

    /**
     * Views are created with the full-screen flag before data is loaded into them, and listeners
     * are bound last, after the fields are filled.
     */
    @Override
    public void execute() {
        view.initViews(isFullScreen());
        loadCounterData();
        view.bindListeners();
    }

    @Override
    public void handleCheckError(ControlInfo controlInfo,CheckErrorInfo checkErrorInfo) {
        // The control info handles the button itself, given the view's base view, the error info,
        // the controller and the current pay info.
        controlInfo.onButtonClick(view.getBaseView(),checkErrorInfo,payController,context.getPayInfo());
    }

    @Override
    public void verifyCode(String code) {
        // The received string is used as the signed data. Example: after a resend click it becomes
        // sendSmsPay's argument, and after a submit click it goes to dispatchCommonPay.
        if("JDPAY_REPEAT_SEND_SMS".equals(pendingAction)){
            sendSmsPay(code);
        }
        if("JDPAY_COMMON_PAY".equals(pendingAction)){
            dispatchCommonPay(code);
        }
        // Cleared in every case, so a second call without a new click runs nothing.
        pendingAction = null;
    }

    protected void showErrorInfo(String message, Object optionObject) {
        // A dialog is used only for a ControlInfo with a non-empty control list. A null option,
        // another type or an empty list falls back to a toast of the message.
        if (optionObject != null &&optionObject instanceof ControlInfo && !ListUtils.isEmpty(((ControlInfo) optionObject).controlList)) {
            ControlInfo controlInfo = (ControlInfo) optionObject;
            view.showErrorDialog(message,controlInfo);
        } else {
            TipToast.makeText(message).show();
        }
    }

    @Override
    public void onCheckCodeClick() {
        // The typed code is cleared before any check, so it is gone even when there is no
        // activity.
        view.clearCode();
        if(view.getCPActivity() == null){return;}
        // Active-code mode resends through the counter processor with the stored repeat param,
        // which requires payController.payResult to be present.
        if(context.isActiveCodeMode()){
            payController.counterProcessor.repeatActiveCode(view.getCPActivity(), "", payController.payResult.repeatParam, new CounterUiClient() {
                @Override
                public void onSmsSent(Object object, Serializable param) {
                    // The result is cast to PayCheckResult, and only a non-empty signResult
                    // replaces the stored one.
                    if(object!=null&&!TextUtils.isEmpty(((PayCheckResult) object).signResult)){
                        signResult=((PayCheckResult) object).signResult;
                    }

                }
                @Override
                public void onSuccess(Object object, Serializable param) {
                }


                @Override
                public void onFinish() {
                }

                @Override
                public boolean onStart() {
                    // Reports false when the network check fails, leaving the animation untouched;
                    // otherwise it stops the animation and reports true.
                    if (!view.getCPActivity().checkNetWork()) {
                        return false;
                    }
                    view.stopAnimation();
                    return true;
                }

                @Override
                public void onFailure(int stepFlag, String message, String requestCode) {
                    // A failed resend marks the whole pay status as failed, shows the message and
                    // restarts the animation.
                    payController.payStatus = "JDP_PAY_FAIL";
                    TipToast.makeText(message).show();
                    view.startAnimation();
                }

                @Override
                public void onVerifyFailure(String message, String requestCode, Object option) {
                    TipToast.makeText(message).show();
                    view.startAnimation();
                }
            });
        }else{
            // Outside active-code mode the click is recorded as a resend. A null channel leaves
            // only that record, and a channel needing risk signing waits for requestTdSign instead
            // of sending now.
            pendingAction = "JDPAY_REPEAT_SEND_SMS";
            if(payChannelInfo != null){
                if(payChannelInfo.needTdSigned){
                    requestTdSign("TDSDK_TYPE_NOTHING_PAYWAY");
                }else{
                    sendSmsPay("");
                }
            }
        }
    }



    /**
     * Resets encryptedData and the view's verify flag and starts the view timeout before calling
     * the risk service. Result code 0 passes the returned string to view.startCheck, any other
     * code calls clearAndVerify, and exceptions are only logged. The method is synchronized, so
     * two calls cannot run their reset and request start at the same time.
     */
    protected synchronized void requestTdSign(String type) {
        encryptedData = "";
        view.resetVerifyFlag();
        try {
            view.scheduleTimeout();
            if(view.getCPActivity()==null){return;}
            CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getCPActivity(), view.getResourceText(R.string.app_name), "", type, new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int i, String s) {
                    QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + i);
                    if (i == 0) {
                        view.startCheck(s);
                    } else {
                        view.clearAndVerify();
                    }
                }
            });
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
        }
    }

    @Override
    public void onSubmitClick() {
        if (!context.isFullScreen() &&view.hasKeyboard()) {
            view.hideKeyboard();
        }
        // Without a counter processor the submit click does nothing. With one, the action is
        // recorded as common pay, and for a channel needing risk signing dispatch waits for the
        // risk service; otherwise it runs at once with empty signed data.
        if (payController.counterProcessor != null) {
            pendingAction = "JDPAY_COMMON_PAY";
            if(payChannelInfo != null){
                if(payChannelInfo.needTdSigned){
                    requestTdSign("TDSDK_TYPE_NOTHING_PAYWAY");
                }else{
                    dispatchCommonPay("");
                }
            }
        }
    }

    protected void sendSmsPay(String tdSignedData) {
        // Builds the resend request in a fixed order: signed data, the needed pay-info fields,
        // then channel and coupon via fillCouponInfo, then the order info. It is sent only when
        // both the controller and the activity exist.
        PayRequest request = new PayRequest();
        request.setTdSignedData(tdSignedData);
        request.clonePayParamByPayInfoNecessary(context.getPayInfo());
        request = fillCouponInfo(request);
        request.setOrderInfo(context.getOrderPayParam());
        if (payController != null && view.getCPActivity() != null) {

            CounterUiClient uiOperator = new CounterUiClient() {
                @Override
                public void onSmsSent(Object object, Serializable param) {
                    if(object!=null&&!TextUtils.isEmpty(((PayCheckResult) object).signResult)){
                        signResult=((PayCheckResult) object).signResult;
                    }

                }
                @Override
                public void onSuccess(Object object, Serializable param) {
                }

                @Override
                public void onFinish() {
                }


                @Override
                public boolean onStart() {
                    // Unlike the active-code resend, this also checks that the activity still
                    // exists, and it uses stopAnimationIfReady.
                    if (view.getCPActivity() == null || !view.getCPActivity().checkNetWork()) {
                        return false;
                    }
                    view.stopAnimationIfReady();
                    return true;
                }

            };
            payController.counterProcessor.reSendSmsPay(view.getCPActivity(),request, uiOperator);
        }
    }


    @Override
    public void onNotReceiveClick() {
        if(view.getCPActivity() == null){return;}
        // The re-bind card type is copied into the flow state and the dialog marked as showing
        // before display. The flow state is given to the dialog as its presenter.
        context.setReBindCardType(context.getReBindInfo().getReBindCardType());
        SmsNotReceiveDialog dialog = new SmsNotReceiveDialog(view.getCPActivity());
        context.setDialogShowing(true);
        dialog.setPresenter(context);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, and only if the flow state asks for the page to close, the SMS
                // fragment is removed and the back stack is popped immediately.
                if(view.getCPActivity() != null && context.needClosePage()){
                    view.getCPActivity().getSupportFragmentManager().beginTransaction().remove(view.getBaseView()).commit();
                    view.getCPActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        return context.isFullScreen();
    }

    @Override
    public void onCancelPay() {
        if (view.getCPActivity() == null) {
            return;
        }
        // The cancel status is set before the GeneralFlowActivity is asked to finish with null
        // data, and the cast requires that host.
        payController.payStatus = "JDP_PAY_CANCEL";
        ((GeneralFlowActivity) view.getCPActivity()).finishWithResult(null, null);
    }
}
