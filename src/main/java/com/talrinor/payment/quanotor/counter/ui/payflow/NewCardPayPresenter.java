/*
 * Drives payment with a newly bound bank card after the SMS code step. applyCouponInfo fills the
 * combined request with the encrypted card data and the last chosen channel, while clearSmsCode
 * records JDPAY_ADD_NEW_CARD as the pending action and either starts risk validation or calls
 * confirmNewCardPay directly. showMessage dispatches on that pending action and then clears it.
 * confirmNewCardPay builds a BizRequestParam, sends it through the processor's combindPay, and
 * routes the reply to the password check screen, the result screen or the next step. PayData and
 * CounterPayState carry the shared state between these calls.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.BizRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;

import java.io.Serializable;

/**
 * 用户绑卡支付presenter
 */

public class NewCardPayPresenter extends BasePayPresenter {

    /**
     * 构造函数
     *
     * @param view view层
     * @param counterData 数据源
     * @param controller 公共数据放置于此
     */
    public NewCardPayPresenter(@NonNull SmsVerifyContract.SmsVerifyPresenter view,
                              @NonNull PayData counterData, @NonNull CounterPayState controller) {
        super(view, counterData, controller);
    }

    /**
     * When no card is selected, param is returned unchanged apart from a log entry. Otherwise the
     * card is serialized to JSON and DES-encrypted to hex under CoreConstants.desKey, and the
     * encrypted key is sent alongside in data so the two travel together.
     */
    @Override
    public CombinePayParam applyCouponInfo(CombinePayParam param) {
        if (this.counterData.selectedPayInfo == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "bankCardInfo is null");
        } else {
            BankCardParam bankCardParam = new BankCardParam();
            bankCardParam.setBankCard(this.counterData.selectedPayInfo.getPayParamBankCard());
            param.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(bankCardParam, BankCardParam.class), CoreConstants.desKey);
            param.data = CoreConstants.encryptedDesKey;
            param.token = this.counterData.lastPayWay;
            param.payChannelId = this.counterData.lastChannelId;
            PayChannel selectedChannel = null;
            // The channel lookup is skipped when counter data is missing, leaving channelSign as
            // it was already set on param.
            if (!this.counterData.isDataMissing()) {
                selectedChannel = this.counterData.getPayInfo().getPayChannel(this.counterData.lastChannelId);
            }

            if (selectedChannel != null) {
                param.channelSign = selectedChannel.channelSign;
            }

            // Coupon extra info is copied only when a channel is set and the pay info carries
            // extra info.
            if (this.payChannel != null && this.payInfo.hasExtraInfo()) {
                param.setCommonCouponExtraInfo(this.payInfo.extraInfo);
            }
        }

        return param;
    }

    /**
     * Runs the action recorded by clearSmsCode or by a resend request, passing the stored
     * signedData rather than the argument. It then clears pendingAction so that a repeated call
     * does nothing.
     */
    @Override
    public void showMessage(String tdSignedData) {
        if ("JDPAY_REPEAT_SEND_SMS".equals(this.pendingAction)) {
            this.resendSmsPay(this.signedData);
        }

        if ("JDPAY_ADD_NEW_CARD".equals(this.pendingAction)) {
            this.confirmNewCardPay(this.signedData);
        }

        this.pendingAction = null;
    }

    /**
     * Sends the new-card payment only when a channel for lastChannelId, an order param and a host
     * activity all exist; otherwise nothing happens.
     */
    private void confirmNewCardPay(String tdSignedData) {
        BizRequestParam request = new BizRequestParam();
        request.clonePayParamByPayInfo(this.controller.getPayInfo());
        request.setTdSignedData(tdSignedData);
        PayChannel payChannel = null;

        if (!this.counterData.isDataMissing()) {
            payChannel = this.counterData.getPayInfo().getPayChannel(this.counterData.lastChannelId);
        }

        if (payChannel != null && this.controller.getOrderParam() != null && this.view.getActivityHost() != null) {
            // With no selected card, a short error toast is shown instead of paying.
            if (this.counterData != null && this.counterData.selectedPayInfo == null) {
                Toast.makeText(this.view.getActivityHost(), this.view.getResourceText(R.string.error_pay_exception), Toast.LENGTH_SHORT).show();
            } else {
                // payEnum is cleared, while the channel id, sign, token and bizMethod come from
                // the last chosen channel.
                request.payEnum = null;
                request.payChannelId = this.counterData.lastChannelId;
                request.channelSign = payChannel.channelSign;
                request.token = this.counterData.lastPayWay;
                request.bizMethod = payChannel.bizMethod;
                request.setOrderInfo(this.counterData.getOrderPayParam());
                BankCardParam bankCardParam = new BankCardParam();
                bankCardParam.setBankCard(this.counterData.selectedPayInfo.getPayParamBankCard());
                // The code from the view's input is sent inside the encrypted card payload, not as
                // a separate field of the request.
                bankCardParam.setActiveCode(this.view.getInputCode());
                request.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(bankCardParam, BankCardParam.class), CoreConstants.desKey);
                request.data = CoreConstants.encryptedDesKey;
                request.setSignResult(this.signResult, this.controller.getResultInfo().signResult);
                // In the callback, logEvent shows a payment failure, showMessage and reportDetail
                // pass errors to handlePayError, isReady resets the view and hides the keyboard,
                // and release refreshes the view.
                this.counterData.processor.combindPay(this.view.getActivityHost(), request, new ExtendedCallback() {
                    @Override
                    public void logEvent(int code, String message, String detail) {
                        NewCardPayPresenter.this.showPayFailure(message);
                    }

                    @Override
                    public void onFailure(Object result, Serializable extra) {
                    }

                    @Override
                    public void onResult(final Object result, Serializable extra) {
                        // A null reply is only recorded as an event; the view is not updated.
                        if (result == null) {
                            JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                        } else if (((PayResultData2) result).isNextStepCheckPassword()) {
                            NewCardPayPresenter.this.counterData.displayInfo =  (PayResultData2) result;
                            NewCardPayPresenter.this.view.onClearInput();
                            ((CounterActivity) NewCardPayPresenter.this.view.getActivityHost()).showCheckPwdFragment(NewCardPayPresenter.this.controller.getPayInfo(), true);
                        } else {
                            // loading is dropped and counterData is reset before branching, then
                            // loading is set back to true at the end of this branch.
                            NewCardPayPresenter.this.counterData.loading = false;
                            NewCardPayPresenter.this.counterData.reset();
                            // If payFinished holds, the result is shown at once: handlePayResult
                            // runs when nextStepIsFinish is true, and launchNextStep runs
                            // otherwise.
                            if (NewCardPayPresenter.this.counterData.payFinished) {
                                NewCardPayPresenter.this.view.onClearInput();
                                PayResultData2 payResult =  (PayResultData2) result;
                                NewCardPayPresenter.this.counterData.setDisplayInfo(payResult);
                                if(payResult.nextStepIsFinish()){
                                    ((CounterActivity) NewCardPayPresenter.this.view.getActivityHost()).handlePayResult(payResult);
                                }else{
                                    launchNextStep(payResult);
                                }
                            } else {
                                NewCardPayPresenter.this.view.onShowKeyboard();
                                // Otherwise the result is handed over only when the loading
                                // animation finishes and the host activity still exists.
                                NewCardPayPresenter.this.view.setLoadingCallback(new CircleFinishListener() {
                                    @Override
                                    public void onFinish(boolean finished) {
                                        if (NewCardPayPresenter.this.view.getActivityHost() != null) {
                                            ((CounterActivity) NewCardPayPresenter.this.view.getActivityHost()).handlePayResult((PayResultData2) result);
                                            NewCardPayPresenter.this.counterData.loading = true;
                                        }

                                    }
                                });
                            }

                            NewCardPayPresenter.this.counterData.loading = true;
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        NewCardPayPresenter.this.handlePayError(message, null, null);
                    }

                    @Override
                    public void reportDetail(String message, String code, Object data) {
                        NewCardPayPresenter.this.handlePayError(message, code, data);
                    }

                    @Override
                    public boolean isReady() {
                        NewCardPayPresenter.this.view.onRetry();
                        NewCardPayPresenter.this.view.onHideKeyboard();
                        return true;
                    }

                    @Override
                    public void release() {
                        NewCardPayPresenter.this.view.onRefresh();
                    }
                });
            }

        }
    }

    @Override
    public void clearSmsCode() {
        // Reports failure to the view when the shared input is invalid while a load is showing,
        // but still goes on to the payment below.
        if (!this.controller.isInputValid() && this.view.isLoading()) {
            this.view.onFailure();
        }

        if (this.counterData.processor != null) {
            // pendingAction is set before either branch so that showMessage can route to
            // confirmNewCardPay. Channels flagged needTdSigned go through risk validation first,
            // and the others pay at once with empty signed data.
            this.pendingAction = "JDPAY_ADD_NEW_CARD";
            if (this.payChannel != null && this.payChannel.needTdSigned) {
                this.startRiskValidation("TDSDK_TYPE_NOTHING_PAYWAY");
            } else {
                this.confirmNewCardPay("");
            }
        }

    }
}
