/*
 * Presenter for a payment confirmation screen. It fills the view from a PayCheckState model,
 * builds and sends an encrypted pay query, and maps each outcome of that query back onto the view
 * and a shared PayData object. onUpdate lays out the screen, pay submits, and back or cancel leave
 * through the host CounterActivity. The constructor registers itself on the view, so the view
 * holds this presenter from construction on. The network callbacks write payStatus and loading
 * into the same PayData that handleButtonClick and back pass on to other screens.
 */
package com.talrinor.payment.quanotor.counter.ui.presenter;

import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.AuthData;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.BizInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.PayQueryParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.payway.PaySetPayWayFragment;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;

public class CounterPayPresenter  implements PayContract.Presenter  {
    private PayContract.View view;
    private PayCheckState model;
    /**
     * Shared PayData: the pay callbacks write payStatus and loading into it, and button handling
     * and back navigation pass the same object on.
     */
    private PayData state;


    public CounterPayPresenter(PayContract.View view, PayCheckState model, PayData state) {
        this.view = view;
        this.model = model;
        this.state = state;
        this.view.setPresenter(this);
    }

    /**
     * Picks the confirm label. When a CVV still has to be entered it uses the "next" text.
     * Otherwise it uses the confirm-pay text only when the PC password is on and the mobile
     * password is off. In any other case the label is left as it was.
     */
    private void updateConfirmButton() {
        String strConfirmPay = this.view.getStringRes(R.string.jdpay_common_confirm_pay);
        if (this.model.needCvvInput()) {
            String strNext = this.view.getStringRes(R.string.next);
            this.view.setConfirmText(strNext);
        } else if (this.model.hasPcPwdEnabled() && !this.model.hasMobilePwdEnabled()) {
            this.view.setConfirmText(strConfirmPay);
        }
    }

    /**
     * Sends the pay query through CounterApi only while the view has a host activity; the
     * anonymous handler turns each outcome into view and state updates.
     */
    private void submitPayment() {
        PayQueryParam request = buildPayRequest();
        if (request == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
        }
        if (view.getHostActivity() != null) {
            new CounterApi(view.getHostActivity()).payQuery(request, new TypedResultHandler() {
                @Override
                public boolean onStart() {
                    if (view.getBaseActivity() != null && view.getBaseActivity().checkNetWork()) {
                        view.showResult(model.getTitle(), model.getCommonTip());
                        return true;
                    }
                    return false;
                }

                @Override
                public void onFinish() {
                    // Acts only while the view is valid: it marks state as loading, hides progress
                    // and re-enables the button.
                    if (view.isValid()) {
                        state.loading = true;
                        view.hideProgress();
                        view.setButtonEnabled(true);
                    }
                }

                // On a valid view, a non-empty message in AuthData is shown through the error
                // display before the order text is set to the common tip; on an invalid view it
                // only logs.
                protected void onSuccessResult(AuthData data, String msg, ControlInfo controlInfo) {
                    if (!view.isValid()) {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                    } else {
                        if (data != null && !StringUtil.isEmpty(data.getMessageInfo())) {
                            view.showErrorMessage(data.getMessageInfo(), null);
                        }
                        view.setOrderText(model.getCommonTip());
                    }
                }

                // Marks the payment failed in shared state, shows the check control only when the
                // mobile password is enabled, then displays msg.
                protected void onFailureResult(int id, String msg, ControlInfo controlInfo) {
                    if (view.isValid()) {
                        view.hideProgress();
                        state.payStatus = "JDP_PAY_FAIL";
                        state.loading = true;
                        view.setCheckVisible(isCheckRequired());
                        view.showErrorMessage(msg, null);
                    }
                }

                // Unlike the other failure paths, this one leaves payStatus untouched, and it
                // hands controlInfo to the view along with the message.
                protected void onVerifyFailureResult(String data, ControlInfo controlInfo) {
                    if (!view.isValid()) {
                        return;
                    }
                    view.hideProgress();
                    state.loading = true;
                    view.setCheckVisible(isCheckRequired());
                    if (controlInfo != null) {
                        view.showErrorMessage(data, controlInfo);
                    } else {
                        view.showErrorMessage(data, null);
                    }

                }

                @Override
                protected void onInternalVerifyFailure(String msg) {
                    if (view.isValid()) {
                        state.payStatus = "JDP_PAY_FAIL";
                        state.loading = true;
                        view.setCheckVisible(isCheckRequired());
                        view.showErrorMessage(msg, null);
                    }
                }

                @Override
                protected void onFailure(int id, Object msg, Object controlInfo) {
                    onFailureResult(id, (String) msg, (ControlInfo) controlInfo);
                }

                @Override
                protected void onSuccess(Object data, Object msg, Object controlInfo) {
                    onSuccessResult((AuthData) data, (String) msg, (ControlInfo) controlInfo);
                }

                @Override
                protected void onVerifyFailure(Object data, Object controlInfo) {
                    onVerifyFailureResult((String) data, (ControlInfo) controlInfo);
                }
            });
        }
    }

    /**
     * Fills the request from the model's biz info, the global session key and the fixed "Native"
     * mode, then adds the user's verification input as DES-encrypted hex JSON.
     */
    private PayQueryParam buildPayRequest() {
        PayQueryParam request = new PayQueryParam();
        BizInfo bizInfo = model.getPayInfo();
        request.setBizTokenKey(bizInfo.getBizTokenKey());
        request.setFaceSDK(bizInfo.getFaceSDK());
        request.setFaceSDKVersion(bizInfo.getFaceSDKVersion());
        request.setSessionKey(CoreConstants.sessionKey);
        request.setMode("Native");
        request.setBizTokenKey(model.getFooter());

        String verifyCode = view.getVerifyCode();
        String verifyParam = view.getVerifyParam();
        String verifyExtra = view.getVerifyExtra();
        // nothing entered by the user: no request
        if ((verifyCode == null) && (verifyParam == null) && (verifyExtra == null)) {
            return null;
        }
        BankCardParam bankCardParam = new BankCardParam();
        // Null or empty values are skipped. Both inputs go to the same verifyParam field, so when
        // both are non-empty the later verifyParam value is the one kept.
        if (!StringUtil.isEmpty(verifyCode)) {
            bankCardParam.setVerifyParam(verifyCode);
        }
        if (!StringUtil.isEmpty(verifyParam)) {
            bankCardParam.setVerifyParam(verifyParam);
        }
        String bankCardParams = JsonUtil.objectToJson(bankCardParam, BankCardParam.class);
        // bizData carries the encrypted card JSON, and data carries CoreConstants.encryptedDesKey
        // alongside it.
        request.bizData = DesCrypto.encryptDesToHex(bankCardParams, CoreConstants.desKey);
        request.data = CoreConstants.encryptedDesKey;
        return request;
    }

    @Override
    public void onUpdate() {
        view.showLoading();
        view.resetViews();
        view.showTip(model.getTitle());
        view.setPayTypeText(model.getPwdHint());
        // When a check is needed and both password types are enabled, the mobile-password branch
        // wins and the PC URL is not shown.
        if (model.needCheckPwdFlag() && model.hasMobilePwdEnabled()) {
            view.setButtonEnabledText(model.needCvvInput(), model.getModifyPwdUrl());
        } else if (model.needCheckPwdFlag() && model.hasPcPwdEnabled()) {
            view.setTipText(model.getModifyPcPwdUrl());
        }
        updateConfirmButton();
        view.showPaymentInfo();
        view.setupViews();
        view.showPayInfo(model.getBottomDesc());
        view.hideKeyboard();
        view.bindEvents();
    }

    @Override
    public void handleButtonClick(ControlInfo data, CheckErrorInfo errorInfo) {
        // Delegates to the ControlInfo with the fragment context, the error, shared state and the
        // model's pay way; data must not be null.
        data.onButtonClick(view.getUiContext(), errorInfo, state, model.getPayWay());
    }

    @Override
    public void pay() {
        submitPayment();
    }

    @Override
    public void cancel() {
        // Works only with a base activity present. The cast to CounterActivity throws if the
        // activity is another CPActivity subclass.
        if (view.getBaseActivity() != null) {
            state.payStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) view.getBaseActivity()).loadAccessUserInfo(null, null);
        }
    }

    @Override
    public void back() {
        // Needs a host activity. A needed CVV or an enabled PC password returns to
        // PaySetPayWayFragment and then clears the mobile or the PC password flag respectively.
        // Otherwise it reloads user info the same way cancel does.
        if (view.getHostActivity()!= null) {
            // Sets a fixed title on the UI state before any branch runs.
            state.getUiState().setTitle("\u5df2\u5f00\u542f");
            if (state.getUiState().needCvvInput()) {
                ((CounterActivity) view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class,state);
                state.getUiState().setMobilePwdEnabled(false);
            } else if (state.getUiState().hasPcPwdEnabled()) {
                ((CounterActivity) view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class,state);
                state.getUiState().setPcPwdEnabled(false);
            } else {
                ((CounterActivity) view.getHostActivity()).loadAccessUserInfo(null, null);
            }
        }
    }

    /**
     * The check control is shown exactly when the model has the mobile password enabled.
     */
    public boolean isCheckRequired() {
        return model.hasMobilePwdEnabled();
    }
}
