/*
 * Drives the same password, PC password and CVV confirmation screen, and can first obtain a risk
 * signature from CPActivity.mJDTDRiskService before paying through payData.processor. When the
 * channel's needTdSigned is set, pay() starts signing: a timeout Runnable is posted on the handler
 * and the risk service is asked to sign. Whichever of the signed, failed or timeout messages
 * reaches the handler first calls doPay once, guarded by waitingForTdSign, with the signed data or
 * an empty string. Other channels pay at once without a signature. doPay builds a PayInfo from the
 * view's values, and the ExtendedCallback methods update the shared PayData; a failure that
 * carries a PayResultData2 switches to an SMS verification fragment.
 */
package com.talrinor.payment.quanotor.counter.ui.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.CpPayPresenter;
import com.talrinor.payment.quanotor.util.Constants;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.StringUtil;

import java.io.Serializable;

public class TdSignPayPresenter implements PayContract.Presenter {

    /**
     * Message codes for the handler; only MSG_TD_SIGNED passes a signature, and every other code
     * pays unsigned.
     */
    private final int MSG_TD_SIGNED = 1; //同盾签名成功
    private final int MSG_TD_FAILED = 2; //同盾签名失败
    private final int MSG_TIMEOUT = 3; //同盾超时

    private PayCheckState payParams;
    private PayContract.View view;
    private PayResultData2 payResult;
    private PayData payData;

    /**
     * Written by the risk callback before MSG_TD_SIGNED is sent, so the handler reads the value
     * from that same callback.
     */
    private String tdSignedData = ""; //同盾签名结果

    /**
     * Replaced with a fresh Message before every send, since one Message instance cannot be queued
     * twice.
     */
    private Message message = new Message();
    /**
     * Set true by startTdSign and cleared after the first payment, so any later message is
     * ignored. Example: the signature arrives first and pays with signed data; the timeout that
     * follows finds false and does nothing.
     */
    private boolean waitingForTdSign = true;     //防止超时和签名回调重复触发支付
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_TD_SIGNED:
                    if (waitingForTdSign) {
                        doPay(tdSignedData);
                        waitingForTdSign = false;
                    }
                    break;
                case MSG_TD_FAILED:
                    if (waitingForTdSign) {
                        doPay("");
                        waitingForTdSign = false;
                    }
                    break;
                case MSG_TIMEOUT:
                    if (waitingForTdSign) {
                        doPay("");
                        waitingForTdSign = false;
                    }
                    break;
                default:
                    if (waitingForTdSign) {
                        doPay("");
                        waitingForTdSign = false;
                    }
                    break;
            }
        }
    };

    /**
     * Registers this presenter on the view during construction, so the view must already exist.
     */
    public TdSignPayPresenter(PayContract.View view, PayCheckState payParams, PayData payData) {
        this.view = view;
        this.payParams = payParams;
        this.payData = payData;
        this.view.setPresenter(this);
    }

    /**
     * Hands the result and context to StepNavigator, which picks the next screen for this pay way
     * and adds it to the back stack.
     */
    private void launchNextStep(PayResultData2 result) {
        NextStepParam nextStepParam = new NextStepParam();
        nextStepParam.setContext(view.getBaseActivity());
        nextStepParam.setPayData(payData);
        nextStepParam.setErrorMessage("");
        nextStepParam.setNextStep(result.nextStep);
        nextStepParam.setAddBackStack(true);
        nextStepParam.setData(result);
        nextStepParam.setFragment(view.getUiContext());
        StepNavigator.handleNextStep(nextStepParam, payParams.getPayWay());
    }



    /**
     * An empty tdSignedData means the payment is sent without a risk signature.
     */
    private void doPay(String tdSignedData) {
        final PayInfo payInfo = buildPayInfo();
        // When no verification value was entered, this is only logged: no request is made and the
        // view gets no feedback.
        if (payInfo == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
        } else {
            payInfo.tdSignedData = tdSignedData;

            if (view.getBaseActivity() != null) {
                payData.processor.pay(view.getBaseActivity(), payInfo, new ExtendedCallback() {
                    @Override
                    public void logEvent(int logType, String logContent, String extra) {
                        if (view.isAttached()) {
                            view.hideProgress();
                            payData.payStatus = "JDP_PAY_FAIL";
                            payData.loading = true;
                            view.setCheckVisible(isMobileMode());
                            view.showErrorMessage(logContent, null);
                        }
                    }

                    @Override
                    public void onResult(Object object, Serializable sharedTips) {
                        if (!view.isAttached()) {
                            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                            return;
                        }
                        // The success object is expected to be a PayResultData2; payFinished then
                        // chooses between navigating on and only showing the loading state.
                        payResult = (PayResultData2) object;
                        payData.payStatus = "JDP_PAY_SUCCESS";
                        if (null != sharedTips) payData.message = sharedTips.toString();
                        if (payData.payFinished) {
                            view.setCheckVisible(isMobileMode());
                            payData.displayInfo = payResult;

                            launchNextStep(payResult);
                        } else {
                            view.setLoadingVisible(isMobileMode());
                        }
                    }

                    @Override
                    public void reportDetail(String message, String detail, Object errorInfo) {
                        if (view.isAttached()) {
                            view.hideProgress();
                            payData.loading = true;

                            view.setCheckVisible(isMobileMode());
                            if (errorInfo != null) {
                                view.showErrorMessage(message, (ControlInfo) errorInfo);
                            } else {
                                view.showErrorMessage(message, null);
                            }
                        }
                    }

                    @Override
                    public boolean isReady() {
                        boolean isReady = false;
                        if (view.getBaseActivity() != null && view.getBaseActivity().checkNetWork()) {
                            view.setProgressVisible(isMobileMode());
                            isReady = true;
                        }
                        return isReady;
                    }

                    @Override
                    public void release() {
                        if (view.isAttached()) {
                            payData.loading = true;
                            view.setButtonEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Object extra, Serializable errorMessage) {
                        view.trackCommendPayWay(payInfo);
                        if (view.isAttached() && extra != null && extra instanceof PayResultData2) {
                            PayResultData2 payResultTemp = (PayResultData2) extra;
                            if (null != errorMessage) payData.message = errorMessage.toString();

                            // Deactivates the current UI state and builds an unchecked
                            // CounterPayState from the failed result for the SMS step.
                            payData.getUiState().setActive(false);
                            payData.loading = true;

                            CounterSmsFragment smsFragment = CounterSmsFragment.newInstance();
                            CounterPayState counterPayState = CounterPayState.create(payData, payParams.getPayWay(), payResultTemp);
                            counterPayState.setCheckedFlag(false);
                            // A bizMethod containing "combinPay" gets the main and backup channels
                            // and a CpPayPresenter; every other channel gets a BasePayPresenter on
                            // the same fragment.
                            if(payInfo.getPayChannel()!=null && !StringUtil.isEmpty(payInfo.getPayChannel().bizMethod) &&payInfo.getPayChannel().bizMethod.contains("combinPay")){//组合支付需使用组合支付的presenter
                                counterPayState.setChannelInfo(payParams.getPayChannel());
                                counterPayState.setAltChannelInfo(payParams.getBackupChannel());
                                new CpPayPresenter(smsFragment, payData, counterPayState);
                            }else {
                                new BasePayPresenter(smsFragment, payData, counterPayState);
                            }
                            // The SMS fragment is shown only while the activity still exists.
                            if (view.getBaseActivity() != null) {
                                ((CounterActivity) view.getBaseActivity()).showSmsVerifyFragment(smsFragment, true);
                                view.setCheckVisible(isMobileMode());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * CVV input shows "next"; a PC-only password shows the confirm-pay text; otherwise the text is
     * unchanged.
     */
    private void showConfirmButton() {
        String cvv;
        String confirmPayWords = view.getStringRes(R.string.jdpay_common_confirm_pay);
        // 需要输入cvv时，按钮显示下一步
        if (payParams.needCvvInput()) {
            cvv = view.getStringRes(R.string.next);
            view.setConfirmText(cvv);
        } else if (payParams.hasPcPwdEnabled() && !payParams.hasMobilePwdEnabled()) {//模式为支付密码
            view.setConfirmText(confirmPayWords);
        }
    }

    // 根据输入的密码和cvv生成支付参数，全部为空时返回null
    @Nullable
    private PayInfo buildPayInfo() {
        String mobilePwd = view.getVerifyCode();
        String pcPwd = view.getVerifyParam();
        String cvv = view.getVerifyExtra();
        PayInfo payInfo;
        if (mobilePwd == null && pcPwd == null && cvv == null) {
            payInfo = null;
        } else {
            // Passwords are copied only when non-empty. Unlike the direct request, a non-empty CVV
            // is written into bankCardInfo.cvv2. Example: cvv "123" with null passwords yields a
            // PayInfo with only cvv2 set.
            payInfo = payParams.getPayWay().clonePayInfo();
            if (!StringUtil.isEmpty(mobilePwd)) {
                payInfo.mobilePayPwd = mobilePwd;
            }
            if (!StringUtil.isEmpty(pcPwd)) {
                payInfo.pcPwd = pcPwd;
            }
            if (!TextUtils.isEmpty(cvv)) {
                payInfo.bankCardInfo.cvv2 = cvv;
            }
        }
        return payInfo;
    }

    /**
     * Same screen setup as the direct flow: the title, hint, links, confirm text, order details
     * and bottom description all come from payParams.
     */
    @Override
    public void onUpdate() {
        view.showLoading();
        view.resetViews();

        String title = payParams.needCvvInput() && (payParams.hasMobilePwdEnabled() || payParams.hasPcPwdEnabled()) ? view.getStringRes(R.string.counter_mobile_paypwd_verify) : payParams.hasMobilePwdEnabled() ? view.getStringRes(R.string.counter_mobile_paypwd_check_title) : view.getStringRes(R.string.counter_pc_paypwd_check_title);
        view.showTip(title);

        view.setPayTypeText(payParams.getPwdHint());
        if (payParams.needCvvInput()) {
            view.refresh();
        }

        // 验证按钮区域初始化
        if (payParams.needCheckPwdFlag() && payParams.hasMobilePwdEnabled()) {
            view.setButtonEnabledText(payParams.needCvvInput(), payParams.getModifyPwdUrl());
        } else if (payParams.needCheckPwdFlag() && payParams.hasPcPwdEnabled()) {
            view.setTipText(payParams.getModifyPcPwdUrl());
        }

        // 设置确认按钮文字
        showConfirmButton();

        // 订单详情
        view.showPaymentInfo();

        view.setupViews();

        view.showPayInfo(payParams.getBottomDesc());
        view.hideKeyboard();
    }

    /**
     * Delegates the control button to the ControlInfo with the fragment, pay data and pay way.
     */
    @Override
    public void handleButtonClick(ControlInfo smsInfo, CheckErrorInfo errorInfo) {
        smsInfo.onButtonClick(view.getUiContext(), errorInfo, payData, payParams.getPayWay());
    }

    // 调用同盾风控签名，超时后不带签名直接支付
    public synchronized void startTdSign(String tdChannelStr) {
        // Re-arms the guard so that the first message after this call triggers exactly one
        // payment.
        waitingForTdSign = true;

        // Any exception is swallowed; once the timeout is posted, it still triggers an unsigned
        // payment.
        try {
            // The timeout is posted before the service is called, so payment still proceeds if the
            // service never answers or the activity is gone.
            long timeout = Constants.TD_RISK_WAITING_TIME;
            handler.postDelayed(new Runnable() {
                public void run() {  //同盾无响应时，超过3秒后仍执行支付
                    message = new Message();
                    message.what = MSG_TIMEOUT;
                    handler.sendMessage(message);
                }
            }, timeout);

            if (view.getBaseActivity() != null) {

                // Requests a signature using the app name, an empty string and the channel string;
                // the answer arrives through getEncryptedData.
                CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getBaseActivity(), view.getBaseActivity().getResources().getString(R.string.app_name), "", tdChannelStr, new IEncryptCompletionBlock() {
                    public void getEncryptedData(int resultCode, String signedData) {

                        QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);

                        // resultCode 0 stores the signature; any other code clears it and leads to
                        // an unsigned payment.
                        if (resultCode == 0) {//同盾签名成功
                            tdSignedData = signedData;

                            message = new Message();
                            message.what = MSG_TD_SIGNED;
                            handler.sendMessage(message);
                        } else {
                            tdSignedData = "";

                            message = new Message();
                            message.what = MSG_TD_FAILED;
                            handler.sendMessage(message);
                        }


                    }

                });

            }
        } catch (Exception e) {
        }

    }

    /**
     * Only a channel with needTdSigned goes through signing. When the pay way or its channel is
     * missing, this is logged and the payment is sent directly.
     */
    @Override
    public void pay() {

        if (payParams.getPayWay().getPayChannel() == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "getPayChannel is null");
        }
        if (payParams.getPayWay() != null) {
            if (payParams.getPayWay().getPayChannel() != null) {
                if (payParams.getPayWay().getPayChannel().needTdSigned) {
                    startTdSignPay();
                    return;
                }
            }
        }

        doPayDirect();

    }

    /**
     * 取消支付。
     */
    @Override
    public void cancel() {
        if (view.getBaseActivity() != null) {
            payData.payStatus = "JDP_PAY_CANCEL";
            ((CounterActivity) view.getBaseActivity()).finishWithResult(null, null);
        }
    }

    /**
     * 返回。
     */
    @Override
    public void back() {
        if (view.getBaseActivity() != null) {
            ((CounterActivity) view.getBaseActivity()).handlePayResult(payResult);
        }
    }

    /**
     * Starts signing with a fixed channel string.
     */
    public void startTdSignPay() {//进行同盾
        this.startTdSign("TDSDK_TYPE_NOTHING_PAYWAY");
    }

    /**
     * Pays at once with an empty signature.
     */
    public void doPayDirect() {//不带同盾签名直接支付
        this.doPay("");
    }

    /**
     * True exactly when the mobile password is enabled; passed to every view visibility call.
     */
    public boolean isMobileMode() {
        return payParams.hasMobilePwdEnabled();
    }

}
