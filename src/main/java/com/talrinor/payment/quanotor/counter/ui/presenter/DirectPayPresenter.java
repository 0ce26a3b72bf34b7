/*
 * Drives a payment confirmation screen that collects a mobile payment password, a PC password or a
 * CVV, and then sends a quick-confirm request. onUpdate reads PayCheckState to set the view's
 * title, hint, links and button text. pay() builds a BtQuickPayConfirmRequest from the values the
 * view returns and sends it through CounterApi. The TypedResultHandler callbacks write status into
 * the shared PayData (payStatus, message, loading, displayInfo) and then either hand the result to
 * StepNavigator or show an error on the view. back() forwards the result kept by the success
 * callback, which is null until a payment has succeeded.
 */
package com.talrinor.payment.quanotor.counter.ui.presenter;

import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPayConfirmRequest;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.StringUtil;

public class DirectPayPresenter implements PayContract.Presenter {

    /**
     * Supplies the pay way and the verification modes that are enabled; these choose the title,
     * the button text and the isMobileMode flag.
     */
    private PayCheckState payParams;
    private PayContract.View view;//Contract中的类
    /**
     * Last successful result, set only in onSuccess and read by back().
     */
    private PayResultData2 payResult;
    /**
     * Shared with the activity and the next steps; the callbacks change its status, message and
     * loading fields in place.
     */
    private PayData payData;

    public DirectPayPresenter(PayContract.View view, PayCheckState payParams, PayData payData) {
        this.view = view;
        this.payParams = payParams;
        this.payData = payData;
        // Registers this presenter on the view during construction, so the view must already
        // exist.
        this.view.setPresenter(this);
    }

    /**
     * Packs the activity, shared pay data, the result and its nextStep, and the current fragment
     * into a NextStepParam. StepNavigator then picks the following screen for the current pay way,
     * adding it to the back stack with no error message.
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
     * CVV input takes precedence and shows "next". Otherwise a PC-only password shows the
     * confirm-pay text. When the mobile password is enabled and no CVV is needed, the text is left
     * as the view set it. Example: needCvv false, pc true, mobile true gives no change.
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

    private void requestPay() {
        BtQuickPayConfirmRequest request = buildPayRequest();
        if (request == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "param is null");
        }

        // Without an activity no request is sent at all, because CounterApi is built from it.
        if (view.getBaseActivity() != null) {
            new CounterApi(view.getBaseActivity()).btQuickConfirm(request, new TypedResultHandler<PayResultData2, String, ControlInfo>() {
                @Override
                protected void onSuccess(PayResultData2 result, String message, ControlInfo controlInfo) {
                    // A result that arrives after the view is detached is only logged, and payData
                    // stays untouched.
                    if (!view.isAttached()) {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "!mView.isViewAdded()");
                        return;
                    }
                    payResult = result;
                    payData.payStatus = "JDP_PAY_SUCCESS";
                    if (null != message) payData.message = message.toString();
                    // payFinished decides the outcome: when set, the result is stored for display
                    // and navigation continues; otherwise only the loading state is shown.
                    if (payData.payFinished) {
                        view.setCheckVisible(isMobileMode());
                        payData.displayInfo = payResult;
                        launchNextStep(payResult);
                    } else {
                        view.setLoadingVisible(isMobileMode());
                    }
                }

                @Override
                public void onFinish() {
                    // Every finish, failure and verify path sets loading back to true, but only
                    // while the view is attached.
                    if (view.isAttached()) {
                        payData.loading = true;
                        view.hideProgress();
                        view.setButtonEnabled(true);
                    }
                }

                @Override
                public boolean onStart() {
                    // Readiness holds only with a live activity and a working network, and the
                    // progress indicator is shown only in that case.
                    boolean isReady = false;
                    if (view.getBaseActivity() != null && view.getBaseActivity().checkNetWork()) {
                        view.setProgressVisible(isMobileMode());
                        isReady = true;
                    }
                    return isReady;
                }

                @Override
                protected void onFailure(int code, String message, ControlInfo controlInfo) {
                    if (view.isAttached()) {
                        payData.payStatus = "JDP_PAY_FAIL";
                        payData.loading = true;
                        view.setCheckVisible(isMobileMode());
                        view.showErrorMessage(message, null);
                    }
                }

                @Override
                protected void onVerifyFailure(String message, ControlInfo controlInfo) {
                    // Unlike the other two failure paths, this one leaves payStatus unchanged and
                    // passes controlInfo on to the view when it is present.
                    if (view.isAttached()) {
                        payData.loading = true;

                        view.setCheckVisible(isMobileMode());
                        if (controlInfo != null) {
                            view.showErrorMessage(message, controlInfo);
                        } else {
                            view.showErrorMessage(message, null);
                        }
                    }
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    if (view.isAttached()) {
                        payData.payStatus = "JDP_PAY_FAIL";
                        payData.loading = true;

                        view.setCheckVisible(isMobileMode());
                        view.showErrorMessage(message, null);
                    }
                }
            });
        }

    }

    /**
     * Fills in order info, channel, pay way parameters and sign data, then overlays whichever
     * passwords were entered. It returns null only when all three view values are null. Empty
     * strings count as present but are not copied. Example: mobilePwd "", pcPwd null, cvv null
     * returns a request with neither password set.
     */
    private BtQuickPayConfirmRequest buildPayRequest() {
        BtQuickPayConfirmRequest request = new BtQuickPayConfirmRequest();
        request.setOrderInfo(payData.getOrderPayParam());
        request.setPayChannelInfo(payParams.getPayWay().getPayChannel());
        request.clonePayParamByPayInfo(payParams.getPayWay());
        request.setSignData();

        String mobilePwd = view.getVerifyCode();
        String pcPwd = view.getVerifyParam();
        String cvv = view.getVerifyExtra();

        if (mobilePwd == null &&
                pcPwd == null &&
                cvv == null) {
            request = null;
        } else {
            if (!StringUtil.isEmpty(mobilePwd)) {
                request.mobilePayPwd = mobilePwd;
            }
            if (!StringUtil.isEmpty(pcPwd)) {
                request.pcPwd = pcPwd;
            }
        }
        return request;
    }


    /**
     * Rebuilds the screen. The title is the verify title when a CVV plus any password is needed.
     * Otherwise it is the mobile title when the mobile password is enabled, and the PC title in
     * every other case, including when neither password is enabled.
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
            // With the check flag set, mobile mode gets the modify-password link on its button and
            // PC mode gets a tip link. Mobile wins when both are enabled.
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
     * Delegates to the ControlInfo with the current fragment, the shared pay data and the pay way.
     */
    @Override
    public void handleButtonClick(ControlInfo smsInfo, CheckErrorInfo errorInfo) {
        smsInfo.onButtonClick(view.getUiContext(), errorInfo, payData, payParams.getPayWay());
    }

    @Override
    public void pay() {
        requestPay();
    }

    /**
     * 取消支付。
     */
    @Override
    public void cancel() {
        // The cancel status goes into payData before the activity finishes with a null result.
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
        // Hands over the stored result, which is null if no payment has succeeded yet.
        if (view.getBaseActivity() != null) {
            ((CounterActivity) view.getBaseActivity()).handlePayResult(payResult);
        }
    }

    /**
     * Flag passed to every view visibility call; it is true exactly when the mobile password is
     * enabled.
     */
    public boolean isMobileMode() {
        return payParams.hasMobilePwdEnabled();
    }

}
