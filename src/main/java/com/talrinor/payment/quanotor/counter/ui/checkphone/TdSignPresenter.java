/*
 * Runs the confirm step of the phone-check screen. Confirm either pays at once or first asks the
 * risk service to sign data, racing its answer against a delayed timeout. Both the answer and the
 * timeout post to one Handler, and the canProceed flag lets only the first message call onError.
 * Despite its name, onError builds the shared combinePayParam, encrypts the bank card and sends
 * combindPay. Its callback routes the answer: to the password fragment, to StepNavigator when
 * payFinished is set, to CounterActivity otherwise, or to a new SMS verification fragment on
 * failure.
 */
package com.talrinor.payment.quanotor.counter.ui.checkphone;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;

import java.io.Serializable;

public class TdSignPresenter implements CheckPhoneContract.Presenter {
    protected final CheckPhoneContract.View2 view;
    protected final PayData payData;
    protected final CheckPhoneModel counterInfo;
    /**
     * Created once and never replaced, so a later confirm reuses the object and keeps any field
     * the new request does not set again.
     */
    private CombinePayParam combinePayParam;

    public TdSignPresenter(@NonNull CheckPhoneContract.View2 view, @NonNull PayData payData, @NonNull CheckPhoneModel counterInfo) {
        this.view = view;
        this.payData = payData;
        this.counterInfo = counterInfo;
        this.combinePayParam = new CombinePayParam();
        // Registers with the view during construction, so the view can call back as soon as this
        // object exists.
        this.view.setPresenter(this);
    }

    /**
     * Reached only when payData.payFinished is set. It passes the result and its nextStep to
     * StepNavigator, which picks the next screen using the current order state, with back-stack
     * entry enabled and an empty error message.
     */
    private void onPayResult(PayResultData2 result) {
        NextStepParam params = new NextStepParam();
        params.setContext(this.view.getCPActivity());
        params.setPayData(this.payData);
        params.setErrorMessage("");
        params.setNextStep(result.nextStep);
        params.setAddBackStack(true);
        params.setData(result);
        params.setFragment(this.view.getSelf());

        StepNavigator.handleNextStep(params, counterInfo.getOrderState());
    }

    /**
     * Sends the combined payment. ret is the risk signature, or an empty string when signing
     * failed, timed out or was not needed.
     */
    private void onError(String ret) {
        this.combinePayParam.tdSignedData = ret;
        this.combinePayParam.clonePayParamByPayInfo(counterInfo.getOrderState());
        final BankCardInfo bankCardInfo = counterInfo.getOrderState().getPayChannel().bankCardInfo;
        // With no bank card on the selected channel, nothing is sent and no callback runs.
        if (bankCardInfo != null) {
            CPOrderPayParam param = this.payData.getOrderPayParam();
            // Falls back to an empty order param, so setOrderInfo never receives null.
            if (param == null) {
                param = new CPOrderPayParam();
            }
            this.combinePayParam.setOrderInfo(param);
            this.combinePayParam.setPayChannelInfo(counterInfo.getOrderState().getPayChannel());
            this.combinePayParam.setBizMethod(counterInfo.getOrderState().getPayChannel().bizMethod);
            // The card's telephone is overwritten with the number typed in the view before
            // serialization, so the encrypted payload carries the typed number.
            bankCardInfo.telephone = this.view.getPhoneNumber();

            if (this.view.getCPActivity() != null) {
                BankCardParam bankCardParam = new BankCardParam();
                bankCardParam.setBankCard(bankCardInfo);
                // Serializes the card to JSON and DES-encrypts it to hex with
                // CoreConstants.desKey. The data field carries CoreConstants.encryptedDesKey
                // alongside it.
                this.combinePayParam.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(bankCardParam, BankCardParam.class), CoreConstants.desKey);
                this.combinePayParam.data = CoreConstants.encryptedDesKey;
                this.payData.processor.combindPay(this.view.getCPActivity(), this.combinePayParam, new ExtendedCallback() {
                    @Override
                    public void logEvent(int eventId, String paraName, String jdOrder) {
                        view.showError(paraName, null);
                    }

                    @Override
                    public void onResult(Object data, Serializable freePwdMsg) {
                        // A null result only records an event; the screen and loading flags are
                        // left as they were.
                        if (data == null) {
                            JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                        } else {
                            // A nextStep of "JDP_CHECKPWD" stores the result as displayInfo and
                            // opens the password fragment instead of finishing.
                            if ("JDP_CHECKPWD".equals(((PayResultData2) data).nextStep)) {
                                payData.displayInfo = (PayResultData2) data;
                                if (view.getCPActivity() != null) {
                                    ((CounterActivity) view.getCPActivity()).showCheckPwdFragment(counterInfo.getOrderState(), true);
                                }
                            } else {
                                // loading is false while the result is handed on and is set back
                                // to true afterwards. The early return when the activity is gone
                                // leaves it false.
                                payData.loading = false;
                                if (payData.payFinished) {
                                    payData.displayInfo = ((PayResultData2) data);
                                    onPayResult(((PayResultData2) data));
                                } else {
                                    if (view.getCPActivity() == null) {
                                        return;
                                    }
                                    ((CounterActivity) view.getCPActivity()).handlePayResult(((PayResultData2) data));
                                }
                                payData.loading = true;
                            }
                        }
                    }

                    @Override
                    public void reportDetail(String errMsg, String errCode, Object controlInfo) {
                        if (controlInfo != null) {
                            view.showError(errMsg, ((ControlInfo) controlInfo));
                        } else {
                            view.showError(errMsg, null);
                        }
                    }

                    @Override
                    public boolean isReady() {
                        // Always returns true. It first disables the button and re-runs the input
                        // check with null.
                        view.setButtonEnabled(false);
                        view.checkInput((String) null);
                        return true;
                    }

                    @Override
                    public void release() {
                        // Runs after isReady and undoes it by refreshing the view and re-enabling
                        // the button.
                        view.onUpdate();
                        view.setButtonEnabled(true);
                    }

                    @Override
                    public void onFailure(Object data, Serializable visitFlag) {
                        // Failures whose data is not a PayResultData2 are dropped without any UI
                        // change.
                        if (data == null || !(data instanceof PayResultData2)) {
                            return;
                        }
                        PayResultData2 responseInfo = (PayResultData2) data;

                        if (visitFlag != null) {
                            // A non-null visitFlag is kept as text in payData.message.
                            payData.message = visitFlag.toString();
                        }

                        payData.getUiState().setLoading(false);

                        CounterSmsFragment fragment = CounterSmsFragment.newInstance();

                        CounterPayState state = CounterPayState.create(payData, counterInfo.getOrderState(), responseInfo);
                        // The SMS step is built from the failed response with editing turned off.
                        state.setEditable(false);

                        // The presenter is built only for its constructor's effect on the
                        // fragment; no reference to it is kept here.
                        new BasePayPresenter(fragment, payData, state);

                        if (view.getCPActivity() == null) {
                            return;
                        }

                        ((CounterActivity) view.getCPActivity()).showSmsVerifyFragment(fragment, true);
                    }
                });
            }
        }
    }

    @Override
    public void onUpdate() {
        /*
         * 底部支持方信息上墙
         */
        String bottomDesc = counterInfo.getBottomDesc();
        // The bottom logo is shown only for non-empty text; views and title bar are set up either
        // way.
        if (!StringUtil.isEmpty(bottomDesc)) {
            view.showBottomLogo(bottomDesc);
        }
        this.view.bindViews();
        this.view.setupTitleBar();
    }

    /**
     * MSG_TD_TIMEOUT has no case of its own; it reaches the default branch.
     */
    private final int MSG_TD_SUCCESS = 1;
    private final int MSG_TD_FAILURE = 2;
    private final int MSG_TD_TIMEOUT = 3;
    // Only the first result (signed data, failure or timeout) starts the payment
    private Handler handler = new Handler() {
        // Messages are handled one at a time on the looper of the thread that built the presenter,
        // so each check and clear of canProceed cannot interleave with another.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TD_SUCCESS:
                    if (canProceed) {
                        onError(signedData);
                        canProceed = false;
                    }
                    break;
                case MSG_TD_FAILURE:
                    if (canProceed) {
                        onError("");
                        canProceed = false;
                    }
                    break;
                // A timeout, like a failure, pays with an empty signature.
                default:
                    if (canProceed) {
                        onError("");
                        canProceed = false;
                    }
                    break;
            }
        }
    };
    private String signedData = "";
    private Message message = new Message();
    private boolean canProceed = true;

    /**
     * Each call resets canProceed to true, so a new confirm can pay again after an earlier attempt
     * used up the flag.
     */
    public synchronized void startTdSign(final CPActivity activity, String tdSignData) {
        canProceed = true;

        try {
            // The timeout is posted before the service call. If that call throws, the swallowed
            // exception still leaves the timeout to start the payment after
            // Constants.TD_RISK_WAITING_TIME.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message = new Message();
                    message.what = MSG_TD_TIMEOUT;
                    handler.sendMessage(message);
                }
            }, Constants.TD_RISK_WAITING_TIME);

            CPActivity.mJDTDRiskService.payRiskValidationWithData(activity, activity.getResources().getString(R.string.app_name), "", tdSignData, new IEncryptCompletionBlock() {
                public void getEncryptedData(int resultCode, String data) {
                    QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                    {
                        // Only codes 0 and 1 post a message. Any other code posts nothing, and the
                        // pending timeout then decides.
                        if (resultCode == 0) {
                            // signedData is stored before the message is sent, so the handler
                            // reads the new value when it calls onError.
                            signedData = data;
                            message = new Message();
                            message.what = MSG_TD_SUCCESS;
                            handler.sendMessage(message);
                        } else if (resultCode == 1) {
                            signedData = "";
                            message = new Message();
                            message.what = MSG_TD_FAILURE;
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckError(ControlInfo controlInfo, CheckErrorInfo errorInfo) {
        // Delegates the error button entirely to the ControlInfo, handing it the screen, the
        // error, the pay data and the order state.
        controlInfo.onButtonClick(view.getSelf(), errorInfo, payData, counterInfo.getOrderState());
    }

    @Override
    public void onConfirm() {
        // Without an attached activity, confirm does nothing.
        if (view.getCPActivity() != null) {
            // needTdSigned picks the path. Signing pays later from the handler; otherwise the
            // payment goes out at once with an empty signature.
            if (counterInfo.getOrderState().getPayChannel().needTdSigned) {
                startTdSign(view.getCPActivity(), "TDSDK_TYPE_NOTHING_PAYWAY");
            } else {
                onError("");
            }
        }
    }
}
