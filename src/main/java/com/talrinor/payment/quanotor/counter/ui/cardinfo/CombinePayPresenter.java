/*
 * Runs the combine-pay card-info screen. It binds the card model to the host view, writes phone
 * and certificate edits into that model, and submits a combined payment on confirm. When the
 * current channel needs signed risk data, the risk service callback and a posted timeout race
 * through riskHandler, and the waitingRisk flag lets only the first outcome call combinePay.
 * combinePay builds a CombinePayParam from PayData, the current PayChannel and the card model,
 * then sends it through payModel.processor. The reply either moves to the next step, goes to
 * CounterActivity, or opens SMS verification.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.NewCardPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.io.Serializable;

/**
 * Holds no widgets itself: every screen change goes through the host, and any host call made after
 * asynchronous work is guarded by view.isValid().
 */
public class CombinePayPresenter implements CombinePayContract.CombinePayView {

    protected final CombinePayContract.CombinePayHost view;

    /**
     * Shared session state; selectedPayInfo, message, selected and displayInfo are written here
     * for later steps to read.
     */
    protected final PayData payModel;

    protected final CombinePayCardModel cardModel;
    /**
     * Null until onUpdate runs, so requestRiskData and handleBack assume onUpdate has been called
     * first.
     */
    protected CPActivity activity;

    /**
     * Success forwards riskData to combinePay; fail and timeout both pay with empty risk data.
     */
    private final int MSG_RISK_SUCCESS = 1;
    private final int MSG_RISK_FAIL = 2;
    private final int MSG_RISK_TIMEOUT = 3;
    private CountDownTimer exitCountdown = null;

    public CombinePayPresenter(@NonNull CombinePayContract.CombinePayHost view,
                               @NonNull PayData payModel,
                               @NonNull CombinePayCardModel cardModel) {
        // The constructor ends by registering with the host, so the view can send events here as
        // soon as it exists.
        this.view = view;
        this.payModel = payModel;
        this.cardModel = cardModel;

        // 界面跟逻辑关联
        view.setPresenter(this);
    }

    @Override
    public void onUpdate() {
        // Read again on every update because the host can hand back a different activity.
        activity = view.getCPActivity();
        view.bindCardModel(cardModel);

        view.showLoading();
        view.hideLoading();

        // Cleared so an earlier attempt's card is not reused; combinePay rebuilds it from the
        // form.
        payModel.selectedPayInfo = null;
        // The free-check flag is used once: when set it is cleared and the new-card page is
        // skipped, otherwise the page is shown.
        if (payModel.isFreeCheckEnabled()) {
            payModel.setFreeCheckEnabled(false);
        } else {
            view.showNewCardPage();
        }

        // 设置业务方类型
        if (payModel.getPayInfo() != null && !StringUtil.isEmpty(payModel.getBusinessType())) {
            cardModel.getPayInfo().setBusinessTypeToPayParam(payModel.getBusinessType());
        }

        view.refreshUi();
    }

    @Override
    public void onControlInfoClick(ControlInfo next, CheckErrorInfo errorInfo) {
        // The button's action belongs to ControlInfo; this passes it the fragment, the error, the
        // session and the card's pay info.
        next.onButtonClick(view.getFragment(), errorInfo, payModel, cardModel.getPayInfo());
    }

    @Override
    public void onTelephoneChanged(String newPhoneNum) {
        // The value is stored as given, with no check here.
        cardModel.getBankCardInfo().telephone = newPhoneNum;
    }

    @Override
    public void onCardInfoChanged(String certType, String certNum) {
        cardModel.getCertInfo().defaultCertType = certType;
        cardModel.getCertInfo().certNum = certNum;
        // The mask field receives the same unmasked number that was entered.
        cardModel.getCertInfo().certNumMask = certNum;
    }

    @Override
    public void onConfirm() {
        // The channel comes from lastChannelId. If needTdSigned is true, risk data is fetched
        // first. A null channel goes straight to combinePay(""), which then shows the data-error
        // toast.
        PayChannel channel = getCurrentPayChannel();

        if (channel != null &&
                channel.needTdSigned) {
            requestRiskData("TDSDK_TYPE_NOTHING_PAYWAY");
        } else {
            combinePay("");
        }
    }

    @Override
    public void onBackKey() {
        handleBack();
    }

    @Override
    public boolean handleBack() {
        ((CounterActivity) activity).releasePayState();

        // Returning false tells the caller the back press was not handled here.
        if (view.getCPActivity() == null) {
            return false;
        }
        //只剩最后一个Fragment时不pop
        else if (view.getCPActivity().isLastFragment()) {
            return false;
        } else {
            // The fragment is removed and the back stack popped at once; true stops the caller
            // from handling the back press as well.
            view.getCPActivity().getSupportFragmentManager().beginTransaction().remove(view.getFragment()).commit();
            view.getCPActivity().getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
    }

    /**
     * 获取风控信息
     */
    private String riskData = "";

    /**
     * A new Message is created for every send, because Android does not allow a Message that is
     * already queued to be sent again.
     */
    private Message message = new Message();

    /**
     * Reset to true on each request. For example, a success callback arriving before the timeout
     * pays with riskData and sets this false, so the later timeout message reaches the default
     * branch and does nothing.
     */
    private boolean waitingRisk = true;

    /**
     * Built with the default constructor, so it is tied to the looper of the creating thread, and
     * combinePay always runs there, whichever thread the risk callback uses.
     */
    private final Handler riskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RISK_SUCCESS:
                    if (waitingRisk) {
                        combinePay(riskData);
                        waitingRisk = false;
                    }
                    break;
                case MSG_RISK_FAIL:
                    if (waitingRisk) {
                        combinePay("");
                        waitingRisk = false;
                    }
                    break;
                case MSG_RISK_TIMEOUT:
                default:
                    //超时走的逻辑和失败相同
                    if (waitingRisk) {
                        combinePay("");
                        waitingRisk = false;
                    }
                    break;
            }
        }
    };

    private synchronized void requestRiskData(final String payWay) {
        waitingRisk = true;
        try {
            // The timeout is posted before the service is called, so payment still goes ahead with
            // empty data if the service never answers or throws.
            riskHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message = new Message();
                    message.what = MSG_RISK_TIMEOUT;
                    riskHandler.sendMessage(message);
                }
            }, Constants.TD_RISK_WAITING_TIME);//超时机制，3s
            IEncryptCompletionBlock block = new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int resultCode, String encryptedData) {
                    // Only result code 0 counts as success; any other code clears riskData.
                    if (resultCode == 0) {
                        riskData = encryptedData;
                        message = new Message();
                        message.what = MSG_RISK_SUCCESS;
                        riskHandler.sendMessage(message);
                    } else {
                        riskData = "";
                        message = new Message();
                        message.what = MSG_RISK_FAIL;
                        riskHandler.sendMessage(message);
                    }
                }
            };

            CPActivity.mJDTDRiskService.payRiskValidationWithData(
                    activity,
                    activity.getString(R.string.app_name),
                    "",
                    payWay, block);
        } catch (Exception e) {
            // The exception is only logged; the timeout posted above still triggers
            // combinePay("").
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + e.getMessage());
        }
    }

    /**
     * 组合支付
     *
     * @param tdSignedData 风控数据
     */
    private void combinePay(String tdSignedData) {
        // Looked up again because the session may have changed while waiting for risk data.
        PayChannel payChannel = getCurrentPayChannel();

        // If any required piece is missing, a toast is shown, the problem is logged, and no
        // request is sent.
        if (payChannel == null
                || payModel.getOrderPayParam() == null || payModel.selectedChannel == null) {
            CPToast.makeDefaultText("数据错误").show();
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "data is null");
        } else {
            payModel.selectedPayInfo = view.buildBankCardInfo(cardModel);

            CombinePayParam combinePayParam = new CombinePayParam();

            //风控信息
            if (!TextUtils.isEmpty(tdSignedData)) {
                combinePayParam.tdSignedData = tdSignedData;
            } else {
                combinePayParam.tdSignedData = null;
            }

            combinePayParam.payChannelId = payModel.lastChannelId;
            // The add-new-card channel sends no payEnum.
            if (!"JDPAY_ADD_NEW_CARD".equals(payChannel.id)) {
                combinePayParam.payEnum = payChannel.payEnum;
            } else {
                combinePayParam.payEnum = null;
            }
            combinePayParam.channelSign = payChannel.channelSign;

            combinePayParam.token = payModel.selectedChannel.token;

            combinePayParam.bizMethod = payChannel.bizMethod;

            combinePayParam.payParam = payModel.getOrderPayParam().payParam;

            combinePayParam.appId = payModel.getOrderPayParam().appId;

            // This runs after the direct assignments above, copying fields from the card's pay
            // info.
            combinePayParam.clonePayParamByPayInfo(cardModel.getPayInfo());

            final BankCardParam param = new BankCardParam();
            param.setBankCard(payModel.selectedPayInfo.getPayParamBankCard());
            // The bank card is turned into JSON and DES-encrypted into hex with desKey; data
            // carries the encrypted form of that key.
            combinePayParam.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(param, BankCardParam.class), CoreConstants.desKey);
            combinePayParam.data = CoreConstants.encryptedDesKey;

            payModel.processor.combindPay(activity, combinePayParam, new ExtendedCallback() {

                @Override
                public boolean isReady() {
                    // Returns false if the view is gone or the network check fails; progress is
                    // shown only when this returns true.
                    if (view.isValid() && activity.checkNetWork()) {
                        view.showProgress(null);
                        return true;
                    }
                    return false;
                }

                @Override
                public void logEvent(int errorCode, String message, String rsaId) {
                    if (view.isValid()) {
                        view.showPayError(message, null);
                    }
                }

                @Override
                public void reportDetail(String code, String message, Object data) {
                    if (view.isValid()) {
                        if (data != null) {
                            // Any non-null data is cast to ControlInfo, so it must be of that
                            // type.
                            view.showPayError(message, (ControlInfo) data);
                        } else {
                            view.showPayError(message, null);
                        }
                    }
                }

                @Override
                public void onResult(Object result, Serializable extra) {
                    // A null result is only reported as a tracking event; the screen is left as it
                    // is.
                    if (result == null) {
                        JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                    } else if (view.isValid()) {

                        // payFinished decides whether this presenter navigates on its own or hands
                        // the result to CounterActivity.
                        if (payModel.payFinished) {
                            if (extra != null) {
                                payModel.message = extra.toString();
                            }
                            if (extra != null) {
                                payModel.message = extra.toString();
                            }
                            payModel.displayInfo = (PayResultData2) result;
                            payModel.selected = true;
                            startNextStep((PayResultData2) result);
                        } else {
                            ((CounterActivity) activity).handlePayResult((PayResultData2) result);
                        }

                    }
                }

                @Override
                public void onFailure(Object result, Serializable extra) {
                    if (view.isValid()) {
                        if (extra != null) {
                            payModel.message = extra.toString();
                        }

                        // Only a PayResultData2 failure opens SMS verification; the instanceof
                        // check already rules out null.
                        if (result != null && result instanceof PayResultData2) {
                            PayResultData2 data = (PayResultData2) result;
                            // The UI is disabled and the selection marked before control passes to
                            // the SMS screen.
                            payModel.getUiState().setDisabledFlag(true);
                            payModel.selected = true;

                            // Uses the card model's pay info when it has a channel; otherwise pay
                            // info is rebuilt from the PayChannel.
                            CounterPayState payState = (cardModel.getPayInfo() == null || cardModel.getPayInfo().payChannel == null) ?
                                    CounterPayState.fromPayInfo(payModel, PayInfo.getPayInfoFromPayChannel(payModel, payChannel), data) :
                                    CounterPayState.fromPayInfo(payModel, cardModel.getPayInfo(), data);
                            CounterSmsFragment counterSmsFragment = CounterSmsFragment.newInstance();
                            // The new presenter is not stored here.
                            new NewCardPayPresenter(counterSmsFragment, payModel, payState);
                            ((CounterActivity) activity).showSmsVerifyFragment(counterSmsFragment, false);
                        }
                    }
                }

                @Override
                public void release() {
                    // After the request finishes, the host refreshes, which calls back into
                    // onUpdate.
                    if (view.isValid()) {
                        view.onUpdate();
                    }
                }

            });
        }
    }

    /**
     * Returns null if any link in the chain is missing, including the processor, so combinePay's
     * null check also covers a missing processor.
     */
    private PayChannel getCurrentPayChannel() {
        PayChannel payChannel = null;
        if (payModel != null
                && payModel.processor != null
                && payModel.getPayInfo() != null
                && payModel.getPayInfo().payChannelList != null) {
            payChannel = payModel.getPayInfo().getPayChannel(payModel.lastChannelId);
        }
        return payChannel;
    }

    private void startNextStep(final PayResultData2 data) {
        // The next screen is picked by StepNavigator from data.nextStep; the error message is
        // empty and the step is added to the back stack.
        NextStepParam nextStepParam = new NextStepParam();

        nextStepParam.setContext(view.getCPActivity());
        nextStepParam.setPayData(payModel);
        nextStepParam.setErrorMessage("");
        nextStepParam.setNextStep(data.nextStep);
        nextStepParam.setAddBackStack(true);
        nextStepParam.setData(data);

        nextStepParam.setFragment(view.getFragment());

        StepNavigator.handleNextStep(nextStepParam, cardModel.getPayInfo());
    }



    @Override
    public void startCountdown() {
        // With both the total time and the interval at 500 ms, onFinish fires about 500 ms after
        // start; onTick does nothing.
        exitCountdown = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                view.onCountdownFinished();
            }
        };
        exitCountdown.start();
    }
}
