/*
 * Runs the SMS verify step of a quick card payment. It fills the view from a CounterPayState,
 * sends the SMS through PayData's processor, and on clearSmsCode confirms the payment through
 * CounterApi with the typed code. The SMS step stores its response on the state, and the confirm
 * request reads that response's token and auth order info, so the confirm depends on what the last
 * send stored. A successful confirm either hands the result to the step navigator or, once the
 * view's loading callback fires, passes it to the activity. PayData's payStatus, message and
 * loading fields are written along the way.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import com.talrinor.payment.quanotor.counter.ui.payflow.SmsVerifyContract.SmsVerifyPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.SmsVerifyContract.SmsVerifyView;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.counter.entity.BtQuickSmsResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPayConfirmRequest;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPaySendSmsRequest;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.io.Serializable;

/**
 * 快捷支付短信验证
 */
public class QuickPayPresenter implements SmsVerifyView {

    /**
     * The UI side this class calls; the constructor registers this presenter with it through
     * setPresenter.
     */
    protected final SmsVerifyPresenter view;

    protected PayData payData;

    protected CounterPayState payState;

    protected String lastMessage = null;

    /**
     * Cached in loadData; both fields are null until onUpdate has run with a processor present.
     */
    protected PayChannel payInfo;

    protected PayInfo payParam;

    public QuickPayPresenter(@NonNull SmsVerifyPresenter view, @NonNull PayData data, @NonNull CounterPayState state) {

        this.view = view;
        this.payData = data;
        this.payState = state;

        // 主页面绑定到界面
        this.view.setPresenter(this);

    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * Shows a dialog only for a ControlInfo with a non-empty list; everything else, including an
     * empty list, becomes a toast.
     */
    private void showMessageOrControl(String message, Object control) {
        if (control != null && control instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) control).controlList)) {
            view.onControlInfo(message, (ControlInfo) control);
        } else {
            CPToast.makeDefaultText(message).show();
        }
    }

    @Override
    public void onUpdate() {
        // Returns before touching the view when there is no processor, since sending the SMS goes
        // through it.
        if (isDataNull()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            return;
        }

        // 加载数据
        view.setLoading(isInputValid());
        loadData();

        view.onStop();

    }

    /**
     * 判断数据是否为空
     */
    private boolean isDataNull() {
        // 验证码支付必要数据
        return payData.processor == null;
    }

    /**
     * 初始化界面
     */
    private void loadData() {

        payInfo = payState.getPayChannel();
        payParam = payState.getPayInfo();

        showCommonTip();
        showPayTip();
        showAmounts();

        view.onHintText(payState.getTipText());
        // Unlike the face page, the view's onBack is called during each load, before the input
        // view is set up.
        view.onBack();
        lastMessage = null;
        view.initInputView();
    }

    private void showAmounts() {
        if (payState.getFaceParam() != null) {
            // Each value is shown only while the checked flag is set and the string is non-empty.
            if (isInputValid() && !TextUtils.isEmpty(payState.getFaceParam().getAmount())) {
                view.onCodeChanged(payState.getFaceParam().getAmount());
            }
            if (isInputValid() && !TextUtils.isEmpty(payState.getFaceParam().getOrderPayDesc())) {
                view.onDigitAdded(payState.getFaceParam().getOrderPayDesc());
            }
            if (isInputValid() && !TextUtils.isEmpty(payState.getFaceParam().getShouldPay())) {
                view.onErrorText(payState.getFaceParam().getShouldPay());
            }
            if (isInputValid() && !TextUtils.isEmpty(payState.getFaceParam().getDiscountDesc())) {
                view.onTitleText(payState.getFaceParam().getDiscountDesc());
            }
        }
    }

    private void showCommonTip() {
        // Reads the tip from the SMS response, so it appears only once a response with a tip has
        // been stored.
        if (payState.getPayResult() != null && !TextUtils.isEmpty(payState.getPayResult().getCommonTip())) {
            view.onLabelText(payState.getPayResult().getCommonTip());
        }
    }

    private void showPayTip() {
        if (!TextUtils.isEmpty(payState.getOrderTip())) {
            view.onSmsCodeInput(payState.getOrderTip());
        }
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void setProgressVisible(boolean visible) {
    }

    /**
     * 发送验证码
     */
    @Override
    public void showSmsInput() {
        view.onCancel();
        sendSmsCode();
    }

    /**
     * Needs pay info, card info and a previous SMS response on the state, because the old
     * response's token goes into the new request. Order info comes from the state here, while
     * buildPayRequest reads it from PayData; create fills both from the same getOrderPayParam
     * call.
     */
    private void sendSmsCode() {

        BtQuickPaySendSmsRequest request = new BtQuickPaySendSmsRequest();
        // 渠道
        request.setPayChannelInfo(payState.getPayInfo().getPayChannel());
        // 支付参数
        request.clonePayParamByPayInfo(payState.getPayInfo());
        // 签名信息
        request.setSignData();
        // 订单信息
        request.setOrderInfo(payState.getOrderParam());
        // 银行卡信息
        request.setCardInfo(payState.getCardInfo().getCardInfo());
        request.token = payState.getPayResult().getToken();

        if (view.getActivityHost() != null) {
            payData.processor.btQuickPaySendSMS(view.getActivityHost(), request, new ExtendedCallback() {

                @Override
                public boolean isReady() {
                    // When the host exists and the network is up, the view's onFinish is called
                    // and true is returned; otherwise false.
                    if (view.getActivityHost() != null && view.getActivityHost().checkNetWork()) {
                        view.onFinish();
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onResult(Object result, Serializable tip) {
                    // A null reply is only logged as an event, and the previous response stays on
                    // the state.
                    if (result == null) {
                        JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "btQuickPaySendSMS");
                    } else {
                        // Replacing the response here means the confirm request uses this reply's
                        // token and auth order info.
                        payState.setPayResult((BtQuickSmsResponse) result);
                    }
                }

                @Override
                public void onFailure(Object result, Serializable tip) {
                    // The failure payload is cast and stored as it is, so the state's response
                    // becomes whatever the processor passed, null included.
                    payState.setPayResult((BtQuickSmsResponse) result);
                }

                @Override
                public void release() {
                }

                @Override
                public void logEvent(int event, String result, String detail) {
                    // Both error callbacks mark the payment as failed, toast the message and call
                    // the view's onSuccess.
                    payData.payStatus = "JDP_PAY_FAIL";
                    CPToast.makeDefaultText(result).show();
                    view.onSuccess();
                }

                @Override
                public void reportDetail(String result, String detail, Object data) {
                    payData.payStatus = "JDP_PAY_FAIL";
                    CPToast.makeDefaultText(result).show();
                    view.onSuccess();
                }
            });
        }
    }

    private void submitPay() {

        BtQuickPayConfirmRequest request = buildPayRequest();
        if (request == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
        }

        // No confirm request is made without an activity host.
        if (view.getActivityHost() != null) {
            CounterApi api = new CounterApi(view.getActivityHost());
            api.btQuickConfirm(request, new TypedResultHandler<PayResultData2, String, ControlInfo>() {
                @Override
                public boolean onStart() {
                    // On start the view's onRetry is called and the keyboard is hidden; onFinish
                    // later calls onRefresh.
                    if (view.getActivityHost() != null && view.getActivityHost().checkNetWork()) {
                        view.onRetry();
                        view.onHideKeyboard();
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onFinish() {
                    view.onRefresh();
                }

                @Override
                protected void onSuccess(PayResultData2 payResult, String tip, ControlInfo control) {
                    handleSuccess(payResult, tip, control);
                }

                protected void handleSuccess(PayResultData2 payResult, String tip, ControlInfo control) {
                    // A reply after the view is detached is logged and ignored, so payStatus stays
                    // unchanged.
                    if (!view.isAttached()) {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                        return;
                    }
                    payData.payStatus = "JDP_PAY_SUCCESS";
                    // A null tip is stored as an empty message.
                    payData.message = tip == null ? "" : tip;
                    handlePaySuccess(payResult, tip);
                }

                @Override
                protected void onFailure(int errorType, String result, ControlInfo control) {
                    handleFailure(errorType, result, control);
                }

                protected void handleFailure(int errorType, String result, ControlInfo control) {
                    super.onFailure(errorType, result, control);
                }

                protected void handleVerifyFailure(String tip, ControlInfo control) {
                    // Verify failures are shown through onPayError with an empty result.
                    onPayError(tip, "", control);
                }
                @Override
                protected void onVerifyFailure(String tip, ControlInfo control) {
                    handleVerifyFailure(tip,control);
                }

                @Override
                protected void onInternalVerifyFailure(String result) {
                    // Internal verify failures clear the input and toast the message through
                    // showFailure.
                    showFailure(result);
                }
            });
        }

    }

    /**
     * Example: with a stored SMS response holding token T and auth order info A, the confirm
     * carries T, A, the card from the state and the code typed into the view. A missing pay info,
     * response or card info makes this throw.
     */
    private BtQuickPayConfirmRequest buildPayRequest() {

        BtQuickPayConfirmRequest request = new BtQuickPayConfirmRequest();
        // 渠道
        request.setPayChannelInfo(payState.getPayInfo().getPayChannel());
        // 支付参数
        request.clonePayParamByPayInfo(payState.getPayInfo());
        // 订单信息
        request.setOrderInfo(payData.getOrderPayParam());
        request.token = payState.getPayResult().getToken();
        // 签名信息
        request.setSignData();
        // 额外授权信息
        request.setAuthOrderInfo(payState.getPayResult().getAuthOrderInfo());
        // 银行卡信息
        request.setCardInfo(payState.getCardInfo().getCardInfo());
        // 短信验证码
        request.activeCode = view.getInputCode();

        return request;
    }

    @Override
    public boolean isInputValid() {
        return payState.isCheckedFlag();
    }

    /**
     * 弹出验证码提示对话框，关闭后按需退出当前页面
     */
    @Override
    public void onVerifyFailed() {
        // Requires a non-null result info; its rebind card type is copied onto the state before
        // the dialog gets the state as its controller.
        if (view.getActivityHost() != null) {
            payState.setReBindCardType(payState.getResultInfo().getReBindCardType());
            SmsNotReceiveDialog dialog = new SmsNotReceiveDialog(view.getActivityHost());
            dialog.setController(payState);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // Leaves the page only when the rebind flag is set by the time the dialog is
                    // dismissed.
                    if (view.getActivityHost() != null && payState.isReBindRequired()) {
                        view.getActivityHost().getSupportFragmentManager().beginTransaction().remove(view.getBaseView()).commit();
                        view.getActivityHost().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            });
        }
    }



    /**
     * 取消支付
     */
    @Override
    public void onNextStep() {
        if (view.getActivityHost() != null) {
            // The host must be a CounterActivity, as the cast below assumes.
            payData.payStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) view.getActivityHost()).loadAccessUserInfo(null, null);
        }
    }

    protected void showFailure(String msg) {
        // Unlike the face page, a failure clears the code input instead of resetting the message
        // text.
        view.onClearInput();
        payData.loading = true;
        CPToast.makeDefaultText(msg).show();
    }

    protected void startNextStep(PayResultData2 payResult) {
        // Passes the result's next step with the back stack enabled and an empty error message;
        // the navigator also gets the state's pay info.
        NextStepParam param = new NextStepParam();
        param.setContext(view.getActivityHost());
        param.setPayData(payData);
        param.setErrorMessage("");
        param.setNextStep(payResult.nextStep);
        param.setAddBackStack(true);
        param.setData(payResult);
        param.setFragment(view.getBaseView());
        StepNavigator.handleNextStep(param, payState.getPayInfo());
    }

    protected void onPayError(String msg, String result, Object control) {
        // Runs only while the view is attached, so a late error is dropped without touching
        // loading.
        if (view.isAttached()) {
            view.onClearInput();
            if (control != null) {
                showMessageOrControl(msg, control);
            } else {
                CPToast.makeDefaultText(msg).show();
            }
            payData.loading =true;
        }
    }

    protected void handlePaySuccess(PayResultData2 payResult, Serializable extra) {
        // loading is false only inside this call; every path sets it true again at the end.
        payData.loading = false;

        // When payFinished is set, the result goes straight to the step navigator. Otherwise the
        // keyboard is shown and the activity handles the result once the view's loading callback
        // fires.
        if (payData.payFinished) {
            view.onClearInput();

            payData.setDisplayInfo(payResult);
            startNextStep(payResult);


        } else {

            view.onShowKeyboard();

            view.setLoadingCallback(new CircleFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (view.getActivityHost() != null) {

                        ((CounterActivity) view.getActivityHost()).handlePayResult(payResult);
                        payData.loading = true;

                    }
                }
            });
        }
        payData.loading = true;
    }

    // 验证码检查错误返回错误界面
    @Override
    public void showCheckError(ControlInfo control, CheckErrorInfo error) {
        // The control handles the check error with the base view, PayData and the pay info.
        control.onButtonClick(view.getBaseView(), error, payData, payState.getPayInfo());
    }

    @Override
    public void clearSmsCode() {

        // With the checked flag off while the view is loading, the view's onFailure is called
        // first; the confirm below still runs whenever a processor exists.
        if (!payState.isCheckedFlag() && view.isLoading()) {
            view.onFailure();
        }

        if (payData.processor == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
        } else {
            submitPay();
        }
    }

}
