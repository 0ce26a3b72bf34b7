/*
 * Drives the SMS login screen. It sets up the view on every update, requests an SMS code for a
 * phone number, and submits the number and code as a card payment. The response updates the shared
 * PayData and hands control to the host CounterActivity. The activity field is captured in
 * onUpdate, so onUpdate must run before verifyCode, handleBack and the request callbacks that read
 * it. Network calls go through CounterApi with TypedResultHandler callbacks: onStart shows
 * progress only while the view is still added, failures reach view.showError, and onFinish hides
 * the progress again.
 */
package com.talrinor.payment.quanotor.counter.ui.login;

import android.support.annotation.NonNull;

import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.LoginResponse;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.CardPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.CPToast;

public class LoginPresenter implements LoginContract.Presenter {

    protected final LoginContract.View2 view;
    protected final PayData counterModel;
    protected final LoginModel loginModel;

    protected CPActivity activity;

    /**
     * Registers itself with the view, so building the presenter is enough to connect the two.
     */
    public LoginPresenter(@NonNull LoginContract.View2 view, @NonNull PayData counterModel, @NonNull LoginModel loginModel) {
        this.view = view;
        this.counterModel = counterModel;
        this.loginModel = loginModel;
        view.setPresenter(this);
    }

    @Override
    public void onUpdate() {
        // Stored here and reused by verifyCode, the request callbacks and handleBack; they fail if
        // onUpdate has not run yet.
        activity = view.getCPActivity();
        view.showCustomTitle(loginModel.getHelpUrl());
        view.initKeyboard();
        view.setPhoneText(loginModel.getPhone(), loginModel.isEditPhone());
        view.bindSendButton();
        // Resets the send button to enabled with its initial label on every update.
        view.setSendButton(true, activity.getString(R.string.jdpay_open_send_code));
        view.bindLoginButton();
        view.focusInput(loginModel.getPhone(), loginModel.isEditPhone());
    }

    @Override
    public void requestSms(final String phoneNum) {
        // A null number is reported without calling the server; an empty string is still sent.
        if (phoneNum == null) {
            view.showError(view.getCPActivity().getString(R.string.jdpay_phone_num), null);
        } else {
            CounterApi api = new CounterApi(view.getCPActivity());
            // The request carries loginModel's repeat parameter along with the number.
            api.close(phoneNum, loginModel.getRepeatParam(), new TypedResultHandler<PayResultData2, String, ControlInfo>() {
                @Override
                protected boolean onStart() {
                    boolean started = false;

                    // When the view is no longer added, no view is touched and false is returned.
                    // Otherwise the send button is disabled with a sending label and progress is
                    // shown.
                    if (view.isValid()) {
                        view.setSendButton(false, activity.getString(R.string.common_sms_sending));
                        view.checkInput(null);
                        started = true;
                    }

                    return started;
                }

                @Override
                protected void onFailure(int errorCode, String tip, ControlInfo checkError) {
                    handleFailure(errorCode, tip, checkError);
                }

                protected void handleFailure(int errorCode, String tip, ControlInfo checkError) {
                    super.onFailure(errorCode, tip, checkError);
                    // Sending is enabled again at once, and the control info is passed on so the
                    // view may show a control dialog instead of a toast.
                    view.setSendButton(true, activity.getString(R.string.common_sms_resend));
                    view.showError(tip, checkError);
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    CPToast.makeDefaultText(message).show();
                }

                @Override
                protected void onSuccess(PayResultData2 data, String tip, ControlInfo checkError) {
                    handleSuccess(data, tip, checkError);
                }

                protected void handleSuccess(PayResultData2 data, String tip, ControlInfo checkError) {
                    super.onSuccess(data, tip, checkError);
                    // The send button stays disabled from onStart until the countdown finishes.
                    view.startCountdown();
                }

                @Override
                protected void onFinish() {
                    // Hides the progress after success or failure, but only while the view is
                    // still added.
                    if (view.isValid()) {
                        view.onUpdate();
                    }
                }
            });
        }
    }

    @Override
    public void verifyCode(final String phoneNum, String smsPwd) {
        // Any missing input or open-pay parameter stops the call before a request is built.
        if (phoneNum == null || smsPwd == null || counterModel.processor == null || counterModel.processor.getJDPOpenPayParam() == null) {
            view.showError("数据错误", null);
        } else {
            JDPOpenPayParam param = counterModel.processor.getJDPOpenPayParam();

            // The payment request combines the merchant, order id and extra info from the open-pay
            // parameter with the entered number and code.
            final CardPayParam cardPayParam = new CardPayParam();
            cardPayParam.merchant = param.merchant;
            cardPayParam.orderId = param.orderId;
            cardPayParam.extraInfo = param.extraInfo;
            cardPayParam.phoneNum = phoneNum;
            cardPayParam.activeCode = smsPwd;

            // Uses the activity captured by onUpdate, whereas requestSms asks the view for it.
            CounterApi api = new CounterApi(activity);
            api.cardPay(cardPayParam, new TypedResultHandler<LoginResponse, String, ControlInfo>() {
                @Override
                protected boolean onStart() {
                    if (!view.isValid()) {
                        return false;
                    }
                    view.hideKeyboard();
                    // The keyboard is hidden before progress shows, and the start result is
                    // whatever checkInput reports.
                    return view.checkInput(null);
                }

                @Override
                protected void onFailure(int errorCode, String tip, ControlInfo checkError) {
                    handleFailure(errorCode, tip, checkError);
                }

                protected void handleFailure(int errorCode, String tip, ControlInfo checkError) {
                    super.onFailure(errorCode, tip, checkError);
                    // Every failure path here drops the control info. An error therefore appears
                    // as a toast when tip is non-empty and is not shown otherwise.
                    view.showError(tip, null);
                }

                @Override
                protected void onFailure(int errorCode, String tip) {
                    super.onFailure(errorCode, tip);
                    view.showError(tip, null);
                }

                @Override
                protected void onVerifyFailure(String tip, ControlInfo checkError) {
                    handleVerifyFailure(tip, checkError);
                }

                protected void handleVerifyFailure(String tip, ControlInfo checkError) {
                    super.onVerifyFailure(tip, checkError);
                    view.showError(tip, null);
                }

                @Override
                protected void onVerifyFailure(String tip) {
                    super.onVerifyFailure(tip);
                    view.showError(tip, null);
                }

                @Override
                protected void onSuccess(LoginResponse data, String tip, ControlInfo checkError) {
                    handleSuccess(data, tip, checkError);
                }

                protected void handleSuccess(LoginResponse data, String tip, ControlInfo checkError) {
                    super.onSuccess(data, tip, checkError);
                    // A null response gets only the base handling.
                    if (data == null) {
                        return;
                    }
                    if (data.isSuccess) {
                        if (data != null) {
                            // Copies the returned pay parameter and app id into the processor's
                            // order parameters.
                            counterModel.processor.getCPOrderPayParam().payParam = data.payParam;
                            counterModel.processor.getCPOrderPayParam().appId = data.appId;
                        }
                        // Only the TOPAYINDEX next step leaves the payment unfinished; any other
                        // value, including null, marks it finished.
                        if ("TOPAYINDEX".equals(data.nextStep)) {
                            counterModel.payFinished = false;
                        } else {
                            counterModel.payFinished = true;
                        }
                        // Without a pay config, the activity records a pending action and starts
                        // risk control. With one, progress is shown again and the activity handles
                        // the config.
                        if (data.payConfig == null) {
                            ((CounterActivity)activity).pendingAction = "JDPAY_COUNTER_PREPAREPAY";
                            ((CounterActivity)activity).startRiskControl("TDSDK_TYPE_PAYVERIFY_QUERY");
                        } else {
                            view.checkInput(null);
                            ((CounterActivity) activity).handlePayConfig(data.payConfig);
                        }

                    } else {
                        // On a non-success response the common tip is shown as a toast and the
                        // returned repeat parameter is stored on payChannelInfo.
                        CPToast.makeDefaultText(data.commonTip).show();
                        counterModel.payChannelInfo.repeatParam = data.repeatParam;
                    }
                }

                @Override
                protected void onFinish() {
                    if (view.isValid()) {
                        view.onUpdate();
                    }
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    view.showError(message, null);
                }
            });
        }
    }

    @Override
    public boolean handleBack() {
        // Marks the payment cancelled and calls loadAccessUserInfo with null arguments. Returning
        // false tells LoginFragment.handleBackPress that the press was not consumed.
        counterModel.payStatus = "JDP_PAY_CANCEL";
        ((CounterActivity)activity).loadAccessUserInfo(null, null);
        return false;
    }
}
