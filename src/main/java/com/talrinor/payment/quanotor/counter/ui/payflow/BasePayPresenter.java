/*
 * Drives the SMS-verify payment step: it reads channel, pay info and display text from the
 * CounterPayState, pushes them to the registered view, and sends pay, verify-pay and resend-SMS
 * requests through counterData.processor. A pay or resend first records its name in pendingAction;
 * if the channel needs a risk-signed token, startRiskValidation runs before anything is sent, and
 * showMessage later runs the recorded action with the signed data and clears it. Server replies go
 * through handleNextStep, which opens the password check, hands the result to the step navigator,
 * or waits for the loading animation before showing the result or starting identity certification.
 * Error and result paths set counterData.loading back to true.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.JDPayGeneral;
import com.quanotor.payment.generalflow.JDPayGeneralSetting;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.AuthRequest2;
import com.talrinor.payment.quanotor.counter.protocol.BizRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.protocol.PayVerifyRequest;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.io.Serializable;

/**
 * Acts as the SmsVerifyView for the object held in view and calls back into that object for all UI
 * work.
 */
public class BasePayPresenter implements SmsVerifyContract.SmsVerifyView {

    /**
     * Every UI call goes through this object. The constructor registers this instance with it via
     * setPresenter, so it can call back as soon as construction ends.
     */
    protected final SmsVerifyContract.SmsVerifyPresenter view;
    /**
     * Filled by loadPayData from the controller and null until onUpdate has run with a processor
     * present; request building and applyCouponInfo read it.
     */
    protected PayChannel payChannel;
    protected PayInfo payInfo;

    protected PayData counterData;
    protected CounterPayState controller;

    /**
     * Holds "JDPAY_REPEAT_SEND_SMS" or "JDPAY_COMMON_PAY" while risk signing runs. showMessage
     * uses it and then clears it, and loadPayData also resets it.
     */
    protected String pendingAction = null;
    /**
     * Latest non-empty sign result from a resend reply; buildPayRequest sends it together with the
     * one from the controller's result info.
     */
    protected String signResult = null;
    protected String signedData = "";

    /**
     * Pay result kept while identity certification runs, so setProgressVisible can still forward
     * it when certification reports back.
     */
    private PayResultData2 guideAuthResult;

    public BasePayPresenter(@NonNull SmsVerifyContract.SmsVerifyPresenter view, @NonNull PayData counterData, @NonNull CounterPayState controller) {
        this.view = view;
        this.counterData = counterData;
        this.controller = controller;
        this.view.setPresenter(this);
    }

    /**
     * The control dialog is used only when data is a ControlInfo whose controlList is non-empty.
     * Any other object, or a ControlInfo with an empty list, falls back to a plain toast with the
     * message.
     */
    private void showServerMessage(String message, Object data) {
        if (data != null && data instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) data).controlList)) {
            ControlInfo controlInfo = (ControlInfo)data;
            this.view.onControlInfo(message, controlInfo);
        } else {
            CPToast.makeDefaultText(message).show();
        }

    }

    /**
     * Nothing is sent while there is no activity host. For example, with isSignRequired true and
     * isNeedPwd true the request goes to verifyPay; if either is false it goes to confirmNewPay.
     */
    private void dispatchCommonPay(String tdSignedData) {
        if (this.view.getActivityHost() != null) {
            // Pay verification is only used when signing is required and the pay data asks for confirmation
            if (!this.controller.isSignRequired() || !this.counterData.isNeedPwd()) {
                this.confirmNewPay(tdSignedData);
                return;
            }
            this.verifyPay(tdSignedData);
        }
    }

    /**
     * Builds a PayVerifyRequest with the signed data and channel, then lets buildPayRequest fill
     * in pay info, order, the encrypted card parameter and sign results. The cast back is valid
     * because buildPayRequest returns the same object it was given. Replies go to handleNextStep,
     * server errors to handlePayError, and logged failures to showPayFailure.
     */
    private void verifyPay(String tdSignedData) {
        if (this.counterData != null) {
            PayVerifyRequest request = new PayVerifyRequest();
            request.setTdSignedData(tdSignedData);
            request.setPayChannelInfo(this.payChannel);
            request.bizMethod = this.payChannel.bizMethod;
            PayVerifyRequest payRequest = (PayVerifyRequest) this.buildPayRequest(request);
            this.counterData.processor.payVerify(this.view.getActivityHost(), payRequest, new ExtendedCallback() {
                @Override
                public void logEvent(int code, String message, String detail) {
                    BasePayPresenter.this.showPayFailure(message);
                }

                @Override
                public void onFailure(Object result, Serializable extra) {
                }

                @Override
                public void onResult(Object result, Serializable extra) {
                    BasePayPresenter.this.handleNextStep(result, extra);
                }

                @Override
                public void showMessage(String message) {
                    BasePayPresenter.this.handlePayError(message, null, null);
                }

                @Override
                public void reportDetail(String message, String code, Object data) {
                    BasePayPresenter.this.handlePayError(message, code, data);
                }

                // Resets the view and hides the keyboard, then returns true every time.
                @Override
                public boolean isReady() {
                    BasePayPresenter.this.view.onRetry();
                    BasePayPresenter.this.view.onHideKeyboard();
                    return true;
                }

                @Override
                public void release() {
                    BasePayPresenter.this.view.onRefresh();
                }
            });
        }
    }

    /**
     * Follows the same steps as verifyPay, but uses a plain BizRequestParam with a fresh
     * PayExtraInfo and calls confirmNewPay. The callback handling is identical.
     */
    private void confirmNewPay(String tdSignedData) {
        BizRequestParam request = new BizRequestParam();
        request.extraInfo = new PayExtraInfo();
        request.setTdSignedData(tdSignedData);
        request.setPayChannelInfo(this.payChannel);
        request.bizMethod = this.payChannel.bizMethod;
        BizRequestParam payRequest = this.buildPayRequest(request);
        this.counterData.processor.confirmNewPay(this.view.getActivityHost(), payRequest, new ExtendedCallback() {
            @Override
            public void logEvent(int code, String message, String detail) {
                BasePayPresenter.this.showPayFailure(message);
            }

            @Override
            public void onFailure(Object result, Serializable extra) {
            }

            @Override
            public void onResult(Object result, Serializable extra) {
                BasePayPresenter.this.handleNextStep(result, extra);
            }

            @Override
            public void showMessage(String message) {
                BasePayPresenter.this.handlePayError(message, null, null);
            }

            @Override
            public void reportDetail(String message, String code, Object data) {
                BasePayPresenter.this.handlePayError(message, code, data);
            }

            @Override
            public boolean isReady() {
                BasePayPresenter.this.view.onRetry();
                BasePayPresenter.this.view.onHideKeyboard();
                return true;
            }

            @Override
            public void release() {
                BasePayPresenter.this.view.onRefresh();
            }
        });
    }

    /**
     * Channel and pay info are read before any text is shown. pendingAction is cleared here so
     * that a later showMessage cannot run an action recorded in an earlier round. The input view
     * is set up last.
     */
    private void loadPayData() {
        this.payChannel = this.controller.getPayChannel();
        this.payInfo = this.controller.getPayInfo();
        this.showCommonTip();
        this.showHeaderTip();
        this.showAmountInfo();
        this.view.onHintText(this.controller.getTipText());
        this.pendingAction = null;
        this.view.onRelease();
        this.view.initInputView();
    }

    /**
     * The first five pieces of text also need isInputValid, while the title is shown whenever it
     * is non-empty. For example, amount "10.00" with valid input leads to onCodeChanged("10.00"),
     * but with invalid input only onHelpText(title) can run.
     */
    private void showAmountInfo() {
        if (this.controller.getFaceParam() != null) {
            if (this.isInputValid() && !StringUtil.isEmpty(this.controller.getFaceParam().getAmount())) {
                this.view.onCodeChanged(this.controller.getFaceParam().getAmount());
            }

            if (this.isInputValid() && !StringUtil.isEmpty(this.controller.getFaceParam().getOrderPayDesc())) {
                this.view.onDigitAdded(this.controller.getFaceParam().getOrderPayDesc());
                // onResend is tied to the order description: it is called only when that
                // description is shown.
                this.view.onResend();
            }

            if (this.isInputValid() && !StringUtil.isEmpty(this.controller.getFaceParam().getShouldPay())) {
                this.view.onErrorText(this.controller.getFaceParam().getShouldPay());
            }

            if (this.isInputValid()) {
                this.view.onStart();
            }

            if (this.isInputValid() && !StringUtil.isEmpty(this.controller.getFaceParam().getDiscountDesc())) {
                this.view.onTitleText(this.controller.getFaceParam().getDiscountDesc());
            }

            if (!StringUtil.isEmpty(this.controller.getFaceParam().getTitle())) {
                this.view.onHelpText(this.controller.getFaceParam().getTitle());
            }
        }

    }

    /**
     * Shows the face parameter's common tip only when one exists and is non-empty. dismissLoading
     * blanks it, so after that it is skipped.
     */
    private void showCommonTip() {
        if (this.controller.getFaceParam() != null && !TextUtils.isEmpty(this.controller.getFaceParam().getCommonTip())) {
            this.view.onLabelText(this.controller.getFaceParam().getCommonTip());
        }

    }

    /**
     * Shows the controller's order tip through onSmsCodeInput only when it is non-empty.
     */
    private void showHeaderTip() {
        if (!TextUtils.isEmpty(this.controller.getOrderTip())) {
            this.view.onSmsCodeInput(this.controller.getOrderTip());
        }

    }

    /**
     * A missing processor means no pay data was loaded; onUpdate then skips all setup.
     */
    private boolean isPayDataNull() {
        return this.counterData.processor == null;
    }

    private void prepareState() {
    }

    /**
     * Changes the given request and returns that same object, so callers may cast the result back
     * to their subtype. The active code typed into the view is wrapped in a BankCardParam, turned
     * into JSON, DES-encrypted with CoreConstants.desKey and hex-encoded into bizData; data
     * carries CoreConstants.encryptedDesKey beside it.
     */
    public BizRequestParam buildPayRequest(BizRequestParam request) {
        request.clonePayParamByPayInfo(this.controller.getPayInfo());
        request.setOrderInfo(this.controller.getOrderParam());
        BankCardParam bankCardParam = new BankCardParam();
        bankCardParam.setActiveCode(this.view.getInputCode());
        request.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(bankCardParam, BankCardParam.class), CoreConstants.desKey);
        request.data = CoreConstants.encryptedDesKey;
        request.setSignResult(this.signResult, this.controller.getResultInfo().signResult);
        // setSignData runs after both sign results are set, and bankCard is cleared only after
        // that, so the outgoing request has no bankCard field.
        request.setSignData();
        request.bankCard = null;
        return request;
    }

    /**
     * The channel is always copied into param. Extra coupon info is added only when a channel
     * exists and payInfo has extra info. BaiTiao channels use setCouponExtraInfo and all others
     * use setCommonCouponExtraInfo.
     */
    public CombinePayParam applyCouponInfo(CombinePayParam param) {
        param.setPayChannelInfo(this.payChannel);
        if (this.payChannel != null && this.payInfo.hasExtraInfo()) {
            PayExtraInfo extraInfo = this.payInfo.extraInfo;
            if (this.payChannel.isBaiTiaoChannel()) {
                param.setCouponExtraInfo(extraInfo);
            } else {
                param.setCommonCouponExtraInfo(extraInfo);
            }
        }

        return param;
    }

    /**
     * The loading state is set from the current input validity before loadPayData fills the view,
     * and onStop follows once the view is populated.
     */
    @Override
    public void onUpdate() {
        if (!this.isPayDataNull()) {
            this.prepareState();
            this.view.setLoading(this.isInputValid());
            this.loadPayData();
            this.view.onStop();
        }
    }

    /**
     * Hands the button click to the ControlInfo itself, along with the fragment, pay data and
     * current pay info.
     */
    @Override
    public void showCheckError(ControlInfo controlInfo, CheckErrorInfo errorInfo) {
        controlInfo.onButtonClick(this.view.getBaseView(), errorInfo, this.counterData, this.controller.getPayInfo());
    }

    /**
     * Navigation always adds to the back stack and uses an empty error message. dismissLoading
     * clears the common tip before StepNavigator takes over.
     */
    protected void launchNextStep(PayResultData2 result) {
        NextStepParam nextStepParam= new NextStepParam();
        nextStepParam.setContext(view.getActivityHost());
        nextStepParam.setPayData(counterData);
        nextStepParam.setErrorMessage("");
        nextStepParam.setNextStep(result.nextStep);
        nextStepParam.setAddBackStack(true);
        nextStepParam.setData(result);
        nextStepParam.setFragment(view.getBaseView());
        dismissLoading();
        StepNavigator.handleNextStep(nextStepParam,controller.getPayInfo());
    }

    /**
     * The result is treated as a PayResultData2 on every path. "JDP_CHECKPWD" stores it as
     * displayInfo and opens the password check. Otherwise a finished payment goes straight to
     * launchNextStep, and an unfinished one waits for the loading animation.
     */
    protected void handleNextStep(final Object result, Serializable extra) {
        if ("JDP_CHECKPWD".equals(((PayResultData2)result).nextStep)) {
            this.counterData.displayInfo = (PayResultData2)result;
            this.view.onClearInput();
            ((CounterActivity)this.view.getActivityHost()).showCheckPwdFragment(this.controller.getPayInfo(), true);
        } else {
            // loading is false only while this branch runs; the assignment at the end sets it to
            // true again before the animation callback fires.
            this.counterData.loading = false;
            if (this.counterData.payFinished) {
                this.view.onClearInput();
                PayResultData2 payResult = (PayResultData2)result;
                this.counterData.setDisplayInfo(payResult);
                this.launchNextStep(payResult);
            } else {
                this.view.onShowKeyboard();
                // Runs once the view reports that the loading circle has finished. It then either
                // starts certification or shows the pay result.
                this.view.setLoadingCallback(new CircleFinishListener() {
                    @Override
                    public void onFinish(boolean finished) {
                        PayResultData2 payResult = (PayResultData2)result;
                        // When the display data asks for guided authentication, the result is kept
                        // in guideAuthResult, the auth parameters are serialised into an
                        // AuthRequest2 with fixed sources, tracking info is set up, and
                        // certification is started; setProgressVisible finishes the flow.
                        if (payResult.getDisplayData()!=null && payResult.getDisplayData().isNeedGuidAuth()) {
                            guideAuthResult = payResult;
                            AuthRequest2 authRequest = new AuthRequest2();
                            authRequest.authParam = payResult.getDisplayData().getAuthParam();
                            authRequest.bizSource = "SDK";
                            authRequest.appSource = "jdjr";
                            String buryInfo = JDPayBury.getBuryInfoString();
                            JDPayGeneralSetting.initWithBuryInfo(view.getActivityHost(), buryInfo);
                            JDPayGeneral.certification(view.getActivityHost(), JsonUtil.objectToJson(authRequest,AuthRequest2.class));
                        } else if (view.getActivityHost() != null) {
                            ((CounterActivity)view.getActivityHost()).handlePayResult(payResult);
                            counterData.loading = true;
                        }

                    }
                });
            }

            this.counterData.loading = true;
        }

    }

    /**
     * Marks the payment as "JDP_PAY_CANCEL" before asking the activity to reload user info with no
     * arguments.
     */
    @Override
    public void onNextStep() {
        if (this.view.getActivityHost() != null) {
            this.counterData.payStatus = "JDP_PAY_CANCEL";
            ((CounterActivity)this.view.getActivityHost()).loadAccessUserInfo(null, null);
        }

    }

    /**
     * Runs whichever action pendingAction records, using the signed data it receives.
     * pendingAction holds one value, so at most one branch fires. Clearing it afterwards means a
     * repeated call does nothing until a new action is recorded.
     */
    @Override
    public void showMessage(String tdSignedData) {
        if ("JDPAY_REPEAT_SEND_SMS".equals(this.pendingAction)) {
            this.resendSmsPay(tdSignedData);
        }

        if ("JDPAY_COMMON_PAY".equals(this.pendingAction)) {
            this.dispatchCommonPay(tdSignedData);
        }

        this.pendingAction = null;
    }

    /**
     * Does nothing while the view is detached. Otherwise the input is cleared, control data (if
     * any) goes to showServerMessage, and loading is set to true.
     */
    protected void handlePayError(String message, String code, Object data) {
        if (this.view.isAttached()) {
            this.view.onClearInput();
            if (data != null) {
                this.showServerMessage(message, data);
            } else {
                CPToast.makeDefaultText(message).show();
            }

            this.counterData.loading = true;
        }

    }

    /**
     * Does nothing unless certification was started from handleNextStep. When authorisation
     * succeeded, setNeedSet(false) is set on the stored result before it is passed to the
     * activity.
     */
    @Override
    public void setProgressVisible(boolean authorized) {
        if (this.guideAuthResult != null) {
            if (authorized && this.guideAuthResult.getDisplayData() != null) {
                this.guideAuthResult.getDisplayData().setNeedSet(false);
            }

            ((CounterActivity)this.view.getActivityHost()).handlePayResult(this.guideAuthResult);
        }

    }

    /**
     * Resends the SMS code. With signing required, repeatActiveCode is called directly with
     * displayInfo.repeatParam. Otherwise the resend is recorded in pendingAction and run either
     * after risk validation or at once with empty signed data. With no channel, nothing is sent
     * but the action stays recorded.
     */
    @Override
    public void showSmsInput() {
        this.view.onCancel();
        if (this.view.getActivityHost() != null) {
            if (this.controller.isSignRequired()) {
                this.counterData.processor.repeatActiveCode(this.view.getActivityHost(), "", this.counterData.displayInfo.repeatParam, new ExtendedCallback() {
                    @Override
                    public void logEvent(int code, String message, String detail) {
                        // A logged failure marks the payment "JDP_PAY_FAIL" before showing the
                        // message.
                        counterData.payStatus = "JDP_PAY_FAIL";
                        CPToast.makeDefaultText(message).show();
                        view.onSuccess();
                    }

                    @Override
                    public void reportDetail(String message, String code, Object data) {
                        CPToast.makeDefaultText(message).show();
                        BasePayPresenter.this.view.onSuccess();
                    }

                    @Override
                    public void onResult(Object result, Serializable extra) {
                        // Only a non-empty sign result replaces the stored one, so a reply without
                        // one keeps the earlier value.
                        if (result!=null && !TextUtils.isEmpty(((PayResultData2) result).signResult)) {
                            signResult = ((PayResultData2) result).signResult;
                        }

                    }

                    @Override
                    public boolean isReady() {
                        boolean proceed = false;
                        // The resend proceeds only when the network check passes; onBack runs just
                        // in that case.
                        if (view.getActivityHost().checkNetWork()) {
                            view.onBack();
                            proceed = true;
                        }

                        return proceed;
                    }

                    @Override
                    public void onFailure(Object result, Serializable extra) {
                    }

                    @Override
                    public void release() {
                    }
                });
            } else {
                this.pendingAction = "JDPAY_REPEAT_SEND_SMS";
                if (this.payChannel != null) {
                    if (this.payChannel.needTdSigned) {
                        this.startRiskValidation("TDSDK_TYPE_NOTHING_PAYWAY");
                    } else {
                        this.resendSmsPay("");
                    }
                }
            }
        }

    }

    /**
     * Clears signedData and resets the view before asking the risk service for signed data of the
     * given type. Result code 0 passes the encrypted data to onSubtitleText; any other code calls
     * onRiskValidationFailed. Exceptions are logged and not rethrown, so pendingAction stays as it
     * was.
     */
    protected synchronized void startRiskValidation(String riskType) {
        this.signedData = "";
        this.view.onReset();

        try {
            this.view. onRiskValidationStarted();
            if (this.view.getActivityHost() != null) {
                CPActivity.mJDTDRiskService.payRiskValidationWithData(
                        this.view.getActivityHost(),
                        this.view.getResourceText(R.string.app_name),
                        "",
                        riskType,
                        new IEncryptCompletionBlock() {
                            @Override
                            public void getEncryptedData(int resultCode, String encryptedData) {
                                QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                                if (resultCode == 0) {
                                    BasePayPresenter.this.view.onSubtitleText(encryptedData);
                                } else {
                                    BasePayPresenter.this.view.onRiskValidationFailed();
                                }

                            }
                        });
            }
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
        }

    }

    /**
     * Starts a normal payment. If the controller reports invalid input while the view is loading,
     * onFailure runs first. Nothing more happens without a processor or a channel. Channels that
     * need a signed token go through risk validation; others go straight to dispatchCommonPay with
     * empty signed data.
     */
    @Override
    public void clearSmsCode() {
        if (!this.controller.isInputValid() && this.view.isLoading()) {
            this.view.onFailure();
        }

        if (this.counterData.processor != null) {
            this.pendingAction = "JDPAY_COMMON_PAY";
            if (this.payChannel != null) {
                if (this.payChannel.needTdSigned) {
                    this.startRiskValidation("TDSDK_TYPE_NOTHING_PAYWAY");
                } else {
                    this.dispatchCommonPay("");
                }
            }
        }

    }

    /**
     * Builds the resend request only from the pay-info fields that clonePayParamByPayInfoNecessary
     * copies, then adds coupon and order info. Nothing is sent without an activity host.
     */
    protected void resendSmsPay(String tdSignedData) {
        CombinePayParam request = new CombinePayParam();
        request.setTdSignedData(tdSignedData);
        request.clonePayParamByPayInfoNecessary(this.controller.getPayInfo());
        request = this.applyCouponInfo(request);
        request.setOrderInfo(this.controller.getOrderParam());
        if (this.counterData != null && this.view.getActivityHost() != null) {
            this.counterData.processor.reSendSmsPay(this.view.getActivityHost(), request, new ExtendedCallback() {
                @Override
                public void logMessage(int code, String message) {
                    CPToast.makeDefaultText(message).show();
                    BasePayPresenter.this.view.onSuccess();
                }

                @Override
                public void onResult(Object result, Serializable extra) {
                    // Only a "JDP_CHECKPWD" reply is acted on here; it opens the password check
                    // with this presenter's payInfo.
                    if ("JDP_CHECKPWD".equals(((PayResultData2)result).nextStep)) {
                        BasePayPresenter.this.counterData.displayInfo = (PayResultData2)result;
                        BasePayPresenter.this.view.onClearInput();
                        ((CounterActivity)BasePayPresenter.this.view.getActivityHost()).showCheckPwdFragment(BasePayPresenter.this.payInfo, true);
                    }

                }

                @Override
                public void onFailure(Object result, Serializable extra) {
                    // A failure reply can still carry a sign result, and a non-empty one is kept
                    // for later requests.
                    if (result!=null && !TextUtils.isEmpty(((PayResultData2) result).signResult)) {
                        signResult = ((PayResultData2) result).signResult;
                    }
                }

                @Override
                public boolean isReady() {
                    boolean proceed = false;
                    // Proceeds only with a live host and a passing network check; onFinish runs
                    // just in that case.
                    if (BasePayPresenter.this.view.getActivityHost()!=null && BasePayPresenter.this.view.getActivityHost().checkNetWork()) {
                        BasePayPresenter.this.view.onFinish();
                        proceed = true;
                    }

                    return proceed;
                }

                @Override
                public void release() {
                }
            });
        }

    }

    /**
     * The rebind type is copied from the result info before the dialog is shown, so the dialog
     * reads the current value through the controller.
     */
    @Override
    public void onVerifyFailed() {
        if (this.view.getActivityHost() != null) {
            this.controller.setReBindCardType(this.controller.getResultInfo().getReBindCardType());
            SmsNotReceiveDialog dialog = new SmsNotReceiveDialog(this.view.getActivityHost());
            dialog.setController(this.controller);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // When the dialog closes with a rebind required, this fragment is removed and
                    // the back stack is popped immediately, which returns to the previous screen.
                    if (BasePayPresenter.this.view.getActivityHost() != null && BasePayPresenter.this.controller.isReBindRequired()) {
                        BasePayPresenter.this.view.getActivityHost().getSupportFragmentManager().
                                beginTransaction().remove(BasePayPresenter.this.view.getBaseView()).commit();
                        BasePayPresenter.this.view.getActivityHost().getSupportFragmentManager()
                                .popBackStackImmediate();
                    }

                }
            });
        }

    }

    /**
     * The input is cleared and loading is set to true before the toast is shown.
     */
    protected void showPayFailure(String message) {
        this.view.onClearInput();
        this.counterData.loading = true;
        CPToast.makeDefaultText(message).show();
    }

    @Override
    public boolean isInputValid() {
        return this.controller.isInputValid();
    }

    /**
     * Only blanks the face parameter's common tip, and only when a controller and face parameter
     * exist; a later showCommonTip then skips it as empty.
     */
    @Override
    public void dismissLoading() {
        if (controller != null) {
            if (controller.getFaceParam() != null) {
                controller.getFaceParam().setCommonTip("");
            }
        }
    }
}
