/*
 * Starts a payment for one pay channel, first running an optional risk validation whose signed
 * result is attached to the combined pay request. startPay either asks startRiskValidation for a
 * risk token or goes straight to startCombinePay. startRiskValidation races the risk service
 * callback against a timeout through a Handler; the waiting flag lets only the first success,
 * failure or timeout message start the payment. startCombinePay sends the request through
 * payData.processor, and its callback either hands finished results to StepNavigator via
 * startNextStep, passes other results to CounterActivity, or opens SMS verification and control
 * dialogs on failure.
 */
package com.talrinor.payment.quanotor.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.NewCardPayPresenter;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

import java.io.Serializable;

public class RiskPayHelper {
    private CPActivity activity;
    private PayBaseFragment fragment;
    private PayData payData;
    private PayInfo payInfo;
    private PayChannel payChannelInfo;
    /**
     * Message codes for the three outcomes; the handler treats any code other than success or
     * failure as the timeout path.
     */
    private final int successWhat = 1;
    private final int failWhat = 2;
    private final int timeoutWhat = 3;
    /**
     * Set by the risk callback just before the success message is sent, and read by the handler
     * when that message arrives.
     */
    private String encryptedData = "";

    private Message message = new Message();
    /**
     * Reset to true by each validation and cleared by the first outcome message handled, so a
     * later timeout or callback message does not pay twice.
     */
    private boolean waiting = true;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this helper must
     * be built on a thread with a Looper; all three outcomes are then handled there one at a time.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case successWhat:
                    if (waiting) {
                        startCombinePay(encryptedData);
                        // Cleared after starting the payment; for example, if the service answers
                        // before TD_RISK_WAITING_TIME, the delayed timeout still arrives but finds
                        // waiting false and is ignored.
                        waiting = false;
                    }
                    break;
                case failWhat:
                    if (waiting) {
                        startCombinePay(""); //失败不处理 走正常支付流程
                        waiting = false;
                    }
                    break;
                default:
                    if (waiting) {
                        startCombinePay(""); // 走现有支付流程
                        waiting = false;
                    }
                    break;
            }
        }
    };

    /**
     * The fragment's activity is cast to CPActivity, so the fragment must be attached to one. A
     * null payInfo leaves payChannelInfo null, which makes startPay a no-op.
     */
    public RiskPayHelper(PayBaseFragment fragment, PayData payData, PayInfo payInfo) {
        this.fragment = fragment;
        this.activity = (CPActivity) fragment.getActivity();
        if (payInfo != null) {
            this.payChannelInfo = payInfo.payChannel;
        }
        this.payData = payData;
        this.payInfo = payInfo;
    }

    /**
     * Wraps a finished result for StepNavigator with an empty error message and addBackStack true,
     * so the first branch of handleNextStep is taken.
     */
    private void startNextStep(PayResultData2 resultData) { //验证完成时的回调
        NextStepParam param = new NextStepParam();
        param.setContext(activity);
        param.setPayData(payData);
        param.setErrorMessage("");
        param.setNextStep(resultData.nextStep);
        param.setAddBackStack(true);
        param.setData(resultData);
        param.setFragment(fragment);
        StepNavigator.handleNextStep(param, payInfo);
    }

    // 渠道需要签名时先做风控验证，否则直接发起支付
    public void startPay() {
        // Without a pay channel nothing is started at all.
        if (payChannelInfo != null) {
            if (payChannelInfo != null && payChannelInfo.needTdSigned) {
                // Channels flagged needTdSigned go through risk validation first; the fixed data
                // string is passed to the service as the validation payload.
                startRiskValidation(activity, "TDSDK_TYPE_NOTHING_PAYWAY");
            } else {
                startCombinePay("");
            }
        }
    }


    public synchronized void startRiskValidation(CPActivity context, String data) {
        // Reset before the timeout is posted, so each validation can trigger exactly one payment.
        waiting = true;
        try {
            // The timeout is posted before the service call, so even if the service never calls
            // back or throws, payment still proceeds with empty signed data once
            // TD_RISK_WAITING_TIME has passed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message = new Message();
                    message.what = timeoutWhat;
                    handler.sendMessage(message);
                }
            }, Constants.TD_RISK_WAITING_TIME);
            // Uses the static risk service held by CPActivity; the app name string is passed as
            // the second argument.
            CPActivity.mJDTDRiskService.payRiskValidationWithData(context, context.getResources().getString(R.string.app_name), "", data, new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int resultCode, String encryptedInfo) { //密文和错误码
                    QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                    // A result code of 0 means success and carries the encrypted data; any other
                    // code sends the failure message, which pays with empty data.
                    if (resultCode == 0) {
                        encryptedData = encryptedInfo;
                        message = new Message();
                        message.what = successWhat;
                        handler.sendMessage(message);
                    } else {
                        encryptedData = "";
                        message = new Message();
                        message.what = failWhat;
                        handler.sendMessage(message);
                    }
                }
            }); //验证完成后回调
        } catch (Exception e) {
            // The timeout posted above stays pending, so a failure here still leads to
            // startCombinePay("") after the delay.
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + e.getMessage());
        }
    }

    // 启动合并支付
    public void startCombinePay(String encryptedInfo) {
        // Builds the request from the order parameters, the chosen channel and the signed risk
        // data, which may be empty; setSignData runs only after those values are set.
        final CombinePayParam cpm = new CombinePayParam();
        cpm.setOrderInfo(payData.getOrderPayParam());
        cpm.setPayChannelInfo(payChannelInfo);
        cpm.setTdSignedData(encryptedInfo);
        cpm.setSignData();

        // The channel's bizMethod replaces the request default only when it is non-empty.
        if (!StringUtil.isEmpty(payChannelInfo.bizMethod)) {
            cpm.bizMethod = payChannelInfo.bizMethod;
        }
        cpm.clonePayParamByPayInfoNecessary(payInfo);
        // payChannelInfo must be non-null here, because its bizMethod is read above without a
        // check.
        payData.processor.combindPay(activity, cpm, new ExtendedCallback() {
            @Override
            public void onResult(Object data, Serializable tag) { //PayResultData2
                // When payData.payFinished is set, the message and result are stored on payData
                // and the next step is chosen by StepNavigator; otherwise CounterActivity handles
                // the raw result.
                if (payData.payFinished) {
                    if (tag != null) { //返回message
                        payData.message = tag.toString();
                    }

                    payData.displayInfo = (PayResultData2) data;
                    startNextStep((PayResultData2) data);
                } else {
                    ((CounterActivity) activity).handlePayResult((PayResultData2) data);
                }
            }

            @Override
            public void onFailure(Object data, Serializable tag) {
                if (tag != null) { //返回message
                    payData.message = tag.toString();
                }

                // Only a PayResultData2 failure opens SMS verification; other failure data just
                // leaves the message on payData.
                if (data != null && data instanceof PayResultData2) {
                    PayResultData2 resultData = (PayResultData2) data;
                    CounterSmsFragment smsFragment = CounterSmsFragment.newInstance();
                    CounterPayState payState = CounterPayState.create(payData, payInfo, resultData);
                    // A selected payData uses the big-SMS layout with NewCardPayPresenter;
                    // otherwise the normal SMS layout with BasePayPresenter. The UI state and the
                    // pay state are both kept in step.
                    if (payData.selected) {
                        payData.getUiState().setBigSms(true);
                        payState.setBigSms(true);
                        new NewCardPayPresenter(smsFragment, payData, payState);
                    } else {
                        payData.getUiState().setBigSms(false);
                        payState.setBigSms(false);
                        new BasePayPresenter(smsFragment, payData, payState);
                    }
                    ((CounterActivity) activity).showSmsVerifyFragment(smsFragment, activity.needRepleaceCurrentFragment(fragment));
                }
            }

            @Override
            public void logEvent(int errorCode, String errorMessage, String tag) {
                // Error events are shown to the user as a long toast.
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void reportDetail(String errorMessage, String errorCode, Object data) {
                // Nothing is shown once the fragment is detached. A ControlInfo with a non-empty
                // controlList opens a control dialog whose buttons go back to
                // controlInfo.onButtonClick; any other data shows the message as a toast.
                if (fragment.isAdded()) {
                    if (data != null && data instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) data).controlList)) {
                        final ControlInfo controlInfo = (ControlInfo) data;
                        ((CounterActivity) activity).reportControlDialog(controlInfo);
                        ErrorDialogHelper helper = new ErrorDialogHelper(activity);
                        helper.setListener(new ErrorDialogHelper.Listener() {
                            @Override
                            public void onButtonInfo(CheckErrorInfo errorInfo) {
                                controlInfo.onButtonClick(fragment, errorInfo, payData, payInfo);
                            }

                            @Override
                            public void onBeforeShow() {

                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
                        ((CounterActivity) activity).showControlDialog(errorMessage, (ControlInfo) data, helper);
                    } else {
                        CPToast.makeDefaultText(errorMessage).show();
                    }
                }
            }

            @Override
            public boolean isReady() {
                // The request goes ahead according to whether the network progress indicator could
                // be shown; release hides it again.
                boolean isShow = activity.showNetProgress(null);
                return isShow;
            }

            @Override
            public void release() {
                activity.dismissProgress();
            }
        });
    }
}
