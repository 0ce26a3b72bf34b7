/*
 * Drives the face pay opening page through the SMS verify contract: it fills the view from a
 * CounterPayState, and when the view calls clearSmsCode it sends the input code, DES-encrypted, to
 * the pay query API. A successful reply shows the opened state. When the view's loading callback
 * fires, it either goes back to the pay way page or reloads user info. Failures end in a toast or
 * a control dialog. showSmsInput asks the server to resend an SMS through the same API helper, and
 * the presenter shares PayData with the activity, toggling its loading field around each request.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import com.talrinor.payment.quanotor.counter.ui.payflow.SmsVerifyContract.SmsVerifyPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.SmsVerifyContract.SmsVerifyView;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.counter.entity.AccountData;
import com.talrinor.payment.quanotor.counter.entity.AuthData;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.BizInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.protocol.PayQueryParam;
import com.talrinor.payment.quanotor.counter.protocol.SendSmsParam;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.payway.PaySetPayWayFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.CPToast;

public class FacePayPresenter implements SmsVerifyView {

    /**
     * The UI side that this class calls, despite its type name; the constructor registers this
     * presenter with it through setPresenter.
     */
    protected final SmsVerifyPresenter view;

    protected PayData payData;

    protected CounterPayState payState;

    protected String lastMessage = null;

    /**
     * Cached from the state by initFaceView, so it is only set after onUpdate has run with a
     * processor present.
     */
    protected PayChannel payInfo;

    protected PayInfo payParam;

    public FacePayPresenter(@NonNull SmsVerifyPresenter view, @NonNull PayData data, @NonNull CounterPayState state) {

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
     * A ControlInfo with a non-empty control list goes to the view through onControlInfo; any
     * other object, including a ControlInfo with an empty list, falls back to a toast of the
     * message.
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
        // Without a processor nothing is drawn and onStop is not called, so the view keeps
        // whatever it showed before.
        if (isDataNull()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is exception");
            return;
        }

        // 加载数据
        view.setLoading(isInputValid());
        initFaceView();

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
    private void initFaceView() {
        // The fields are cached before the tip helpers run, and lastMessage is cleared on every
        // refresh.
        payInfo = payState.getPayChannel();
        payParam = payState.getPayInfo();

        showCommonTip();
        showPayTip();
        showAmounts();

        view.onHintText(payState.getTipText());

        lastMessage = null;

        view.initInputView();
        view.showFaceConfirm();
        // The same confirm-open string is written back through onMessageText by onPayError and
        // showFailure after an error.
        view.onNoticeText(view.getResourceText(R.string.jdpay_tip_face_pay_confirm_open));
    }

    private void showAmounts() {
        // Each of the four display values reaches the view only when the checked flag is set and
        // the value is non-empty; for example, with the flag false nothing is shown even if the
        // amount is filled.
        if (payState.getFaceParam() != null) {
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
        // Takes the tip from the display info, while QuickPayPresenter takes it from the SMS
        // response.
        if (payState.getDisplayInfo() != null && !TextUtils.isEmpty(payState.getDisplayInfo().getCommonTip())) {
            view.onLabelText(payState.getDisplayInfo().getCommonTip());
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
        requestBackSms();
    }

    /**
     * Needs a non-null display info on the state, whose back SMS parameter becomes the request
     * body; without an activity host no request is made.
     */
    private void requestBackSms() {
        SendSmsParam request = new SendSmsParam();
        request.setBizData(payState.getDisplayInfo().getBackSmsParam());
        request.setSessionKey(CoreConstants.sessionKey);

        if (view.getActivityHost() != null) {
            CounterApi api = new CounterApi(view.getActivityHost());
            api.sendSms(request, new ResultHandler<AccountData>() {
                @Override
                protected boolean onStart() {
                    // Returns false when the host is gone or the network check fails; otherwise it
                    // calls the view's onBack and returns true.
                    if (view.getActivityHost() != null && view.getActivityHost().checkNetWork()) {
                        view.onBack();
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                protected void onFinish() {
                }

                @Override
                protected void onSuccess(AccountData data, String tip) {
                    // A successful resend takes no further action beyond what onStart already did.
                    handleSuccess(data, tip);
                }

                protected void handleSuccess(AccountData data, String tip) {
                }

                @Override
                protected void onFailure(int errorType, String result) {
                    // Every failure type is routed to the same toast, which is shown only while
                    // the view is attached.
                    onVerifyFailure(result);
                }

                @Override
                protected void onVerifyFailure(String result) {
                    if (view.isAttached()) {
                        CPToast.makeDefaultText(result).show();
                    }
                }
            });
        }
    }

    /**
     * Builds the pay query from the display info, the session key and the face SDK fields. The
     * input code is wrapped in a BankCardParam, turned into JSON and DES-encrypted to hex with the
     * shared key, and the encrypted key is sent in data.
     */
    private void submitFaceOpen() {

        PayQueryParam request = new PayQueryParam();

        BizInfo displayInfo = payState.getDisplayInfo();

        request.setBizTokenKey(displayInfo.getBizTokenKey());
        request.setSessionKey(CoreConstants.sessionKey);
        request.setFaceSDK(displayInfo.getFaceSDK());
        request.setFaceSDKVersion(displayInfo.getFaceSDKVersion());
        // This second setBizTokenKey call replaces the value set from the display info, so the
        // request carries the state's bottom tip as its token key.
        request.setBizTokenKey(payState.getBottomTip());

        BankCardParam param = new BankCardParam();
        param.setVerifyParam(view.getInputCode());

        request.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(param, BankCardParam.class),
                CoreConstants.desKey);
        request.data = CoreConstants.encryptedDesKey;

        if (request == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
        }

        if (view.getActivityHost() != null) {
            CounterApi api = new CounterApi(view.getActivityHost());
            api.payQuery(request, new TypedResultHandler<AuthData, String, ControlInfo>() {

                @Override
                public boolean onStart() {
                    // On a true start the view's onRetry is called and the opening tip is shown;
                    // onFinish later calls onRefresh.
                    if (view.getActivityHost() != null && view.getActivityHost().checkNetWork()) {
                        view.onRetry();
                        view.onTipText(view.getResourceText(R.string.jdpay_tip_face_pay_opening));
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
                protected void onSuccess(AuthData data, String tip, ControlInfo control) {
                    handleSuccess(data, tip, control);
                }

                protected void handleSuccess(AuthData data, String tip, ControlInfo control) {
                    // A reply that arrives after the view is detached is logged and dropped, so no
                    // further view calls are made.
                    if (!view.isAttached()) {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                        return;
                    }

                    // A server message is shown through onControlInfo with no control attached.
                    if (data != null && !StringUtil.isEmpty(data.getMessageInfo())) {
                        view.onControlInfo(data.getMessageInfo(), null);
                    }

                    if (view.getActivityHost() != null) {
                        onOpenSuccess();
                    }

                }

                @Override
                protected void onFailure(int errorType, String result, ControlInfo control) {
                    handleFailure(errorType, result, control);
                }

                protected void handleFailure(int errorType, String result, ControlInfo control) {
                    // Other failures fall back to the base handler's own behaviour.
                    super.onFailure(errorType, result, control);
                }

                protected void handleVerifyFailure(String tip, ControlInfo control) {
                    // Verify failures become a pay error with an empty result text.
                    onPayError(tip,"",control);
                }

                @Override
                protected void onVerifyFailure(String tip, ControlInfo control) {
                    handleVerifyFailure(tip,control);
                }

                @Override
                protected void onInternalVerifyFailure(String result) {
                    showFailure(result);
                }
            });
        }
    }

    /**
     * Acts only while the view is attached: it resets the message text, shows the control or a
     * toast, and then marks PayData as loading.
     */
    protected void onPayError(String msg, String result, Object control) {
        if (view.isAttached()) {
            view.onMessageText(view.getResourceText(R.string.jdpay_tip_face_pay_confirm_open));
            if (control != null) {
                showMessageOrControl(msg, control);
            } else {
                CPToast.makeDefaultText(msg).show();
            }
            payData.loading = true;
        }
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
        // Requires a non-null result info; its rebind card type is copied onto the state, which is
        // then passed to the dialog as its controller.
        if (view.getActivityHost() != null) {
            payState.setReBindCardType(payState.getResultInfo().getReBindCardType());
            SmsNotReceiveDialog dialog = new SmsNotReceiveDialog(view.getActivityHost());
            dialog.setController(payState);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // The page is left only if the rebind flag is set when the dialog closes: the
                    // fragment is removed and the back stack is popped at once.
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
            // Marks the status as cancelled before reloading user info; the host must be a
            // CounterActivity for the cast to succeed.
            payData.payStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) view.getActivityHost()).loadAccessUserInfo(null, null);
        }
    }

    protected void showFailure(String msg) {
        view.onMessageText(view.getResourceText(R.string.jdpay_tip_face_pay_confirm_open));
        payData.loading = true;
        CPToast.makeDefaultText(msg).show();
    }

    /**
     * loading is false only during this call: it is set true again at the end, and once more when
     * the loading callback runs.
     */
    protected void onOpenSuccess() {
        payData.loading = false;
        view.onButtonText(view.getResourceText(R.string.jdpay_tip_face_pay_open_success));

        view.setLoadingCallback(new CircleFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (view.getActivityHost() != null) {

                    payData.getUiState().setOrderTip("已开启");

                    // Example: when the disabled flag is set, it goes back to the pay way page and
                    // clears that flag. Otherwise a set checked flag goes back too and clears the
                    // rebind flag. With neither flag set, user info is reloaded.
                    if (payData.getUiState().isDisabledFlag()) {
                        ((CounterActivity) view.getActivityHost()).backToStackFragment(PaySetPayWayFragment.class,payData);

                        payData.getUiState().setDisabledFlag(false);
                    } else if (payData.getUiState().isCheckedFlag()) {

                        ((CounterActivity) view.getActivityHost()).backToStackFragment(PaySetPayWayFragment.class,payData);

                        payData.getUiState().setReBindRequired(false);
                    } else {
                        ((CounterActivity) view.getActivityHost()).loadAccessUserInfo(null, null);
                    }

                    payData.loading = true;
                }
            }
        });
        payData.loading = true;
    }

    // 验证码检查错误返回错误界面
    @Override
    public void showCheckError(ControlInfo control, CheckErrorInfo error) {
        // The control decides what to show for the check error, given the base view, PayData and
        // the pay info.
        control.onButtonClick(view.getBaseView(), error, payData, payState.getPayInfo());
    }

    @Override
    public void clearSmsCode() {

        // When the checked flag is off but the view is loading, the view's onFailure is called
        // first; the submit below still runs whenever a processor exists.
        if (!payState.isCheckedFlag() && view.isLoading()) {
            view.onFailure();
        }

        if (payData.processor == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
        } else {
            submitFaceOpen();
        }
    }

}
