/*
 * Drives the combined-payment screen, which pairs a top channel with a recommended (commend)
 * channel and pays through both. onUpdate reads the CombinPayConfig from the shared
 * CounterPayModel and, if one is present, renders both channels, including plan and coupon text
 * for channels whose type check calls for it. The view's callbacks open coupon, installment and
 * pay-option screens whose presenters receive the same CounterPayModel, so choices made there are
 * seen on the next onUpdate. onResumed builds a PayInfo through buildPayParam and then takes one
 * of three routes: a password-check screen, risk signing through riskValidate, or a direct
 * onPwdChanged call. onPwdChanged sends the payment through payData.processor and routes the
 * result to next-step navigation, a password check, SMS verification or a control dialog. onUpdate
 * has to have run first, because the later handlers read combinePayInfo, topChannel and
 * commendChannel without null checks.
 */
package com.talrinor.payment.quanotor.counter.ui.combine;

import android.text.TextUtils;
import android.util.Log;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.Coupon;
import com.talrinor.payment.quanotor.counter.entity.CouponListResult;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.coupon2.CommendCouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon2.CouponFragment;
import com.talrinor.payment.quanotor.counter.ui.coupon2.CouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.CommendInstallmentPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.CpPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.payoption2.PayOptionFragment;
import com.talrinor.payment.quanotor.counter.ui.payoption2.PayOptionPresenter;
import com.talrinor.payment.quanotor.counter.ui.presenter.CheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.presenter.PayCheckState;
import com.talrinor.payment.quanotor.counter.ui.presenter.TdSignPayPresenter;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

import java.io.Serializable;

/**
 * 组合支付页面的Presenter
 */
public class CombinePayPresenterImpl implements SetPwdContract.Presenter {

    private SetPwdContract.View2 view;

    /**
     * Page data shared with the rest of the counter flow; the pay callbacks write payStatus,
     * displayInfo and message into it.
     */
    private PayData payData;
    /**
     * Set only by loadCombineInfo; null means there is nothing to render.
     */
    private CombinPayConfig combinePayInfo;
    /**
     * Assigned only when the config carries a top channel, so it stays null otherwise; onStop
     * reads its coupon info without a check.
     */
    private CombinChannel topChannel;
    private CombinChannel commendChannel;
    /**
     * Rebuilt by buildPayParam on each pay attempt and reused by the password-check screen and by
     * control-dialog button clicks.
     */
    PayInfo payParam;
    /**
     * Last response from onResult; refreshAfterPay and the loading-finish listener both read it.
     */
    private PayResultData2 payResponse;
    /**
     * Shared state handed to every child presenter, so coupon, plan and channel choices made on
     * those screens come back through it.
     */
    private CounterPayModel combineState;

    /**
     * Only wires the view to this presenter; nothing is loaded until onUpdate.
     */
    public CombinePayPresenterImpl(final PayData payData, final CounterPayModel combineState, SetPwdContract.View2 view) {
        this.payData = payData;
        this.combineState = combineState;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * 加载页面信息
     *
     * @return 组合支付信息为空时返回true
     */
    private boolean loadCombineInfo() {
        // Reads the config again on every call, so changes made by child screens to the shared
        // model are picked up on each onUpdate.
        this.combinePayInfo = combineState.getPayParam();
        return null == combinePayInfo;
    }

    /**
     * 展示组合支付页面信息
     */
    private void showCombineContent() {
        // The tips go first, then the top channel, the recommended channel and the bottom text;
        // showCommendChannel reads the recommended channel without a null check, so the config
        // must carry one.
        this.view.showErrorMsg(combinePayInfo.getCombineTips());
        showTopChannel();
        showCommendChannel();
        showBottomDesc();
    }

    /**
     * 展示组合支付底部描述
     */
    private void showBottomDesc() {
        // Both checks are needed: payData may be null here, and the bottom text is optional.
        if (payData != null && payData.hasPayBottomDesc()) {
            view.showDesc(payData.getPayInfo().payBottomDesc);
        }
    }

    /**
     * 展示上面支付方式信息
     */
    private void showTopChannel() {
        // When the config has no top channel, nothing from this block is shown and topChannel
        // keeps whatever value it held before.
        if (combinePayInfo.topChannel != null) {
            topChannel = combinePayInfo.topChannel;
            if (topChannel != null) {
                JDPayBury.onEvent("COMBINATION_OF_PAY2", topChannel.pid);
            }
            view.showBankCard(topChannel);

            // 支付方式是白条，则同时展示分期和优惠券信息
            if (topChannel.isBaiTiaoChannel()) {
                view.addPayView(view.getPayContainer());
                view.refreshView();
                refreshInstallment(topChannel);
                refreshCoupon(topChannel);
            } else {
                view.showFinish();
            }
        }
    }

    /**
     * 展示下面的支付方式即推荐的支付方式信息，白条时同时展示分期和优惠券信息
     */
    private void showCommendChannel() {
        // There is no null check, so a config without a recommended channel throws here.
        commendChannel = combinePayInfo.getCommendChannel();
        JDPayBury.onEvent("COMBINATION_OF_PAY2", commendChannel.pid);
        view.showCardInfo(commendChannel);
        // 支付方式是白条，则同时展示分期和优惠券信息
        if (commendChannel.isBaiTiaoChannel()) {
            view.addPayView(view.getAgreementContainer());
            view.showKeyboard();
            refreshInstallment(commendChannel);
            refreshCoupon(commendChannel);
        } else {
            view.showSkip();
        }
        // The shared model treats the recommended channel's pay channel as the current one, not
        // the top channel's.
        combineState.setPayChannel(commendChannel.getCPPayChannel());
        view.showHintText(commendChannel.payBtnText);
        view.showProtocol(commendChannel.promotionDesc);
        view.showFooter();
    }

    /**
     * 刷新分期信息
     */
    private void refreshInstallment(CombinChannel channel) {
        // Shows the plan label and the text of the selected installment when the plan is valid,
        // and the next state otherwise. For example, with defaultPlanId "3",
        // getChannelInstallment("3") is looked up and its selectInfo becomes the hint; if no entry
        // matches, the hint is left unchanged.
        view.hideKeyboardView();
        if (!isPlanValid(channel)) {
            view.showNext();
        } else {
            view.hideKeyboardView();
            view.showTipText(channel.planInfo.planLabel);
            ChannelInstallment channelInstallment = channel.getChannelInstallment(channel.planInfo.defaultPlanId);
            Log.d("组合支付页面", "选择分期信息id " + channel.planInfo.defaultPlanId);
            if (channelInstallment != null) {
                view.setHint(channelInstallment.selectInfo);
                Log.d("组合支付页面", "选择分期信息 " + channelInstallment.selectInfo);
            }
        }
    }

    /**
     * A plan counts as valid only when it exists and its own isValid check passes.
     */
    private boolean isPlanValid(CombinChannel channel) {
        PlanInfo planInfo = channel.planInfo;
        return (planInfo != null) && planInfo.isValid();
    }

    /**
     * 刷新优惠券之后刷新分期信息
     */
    private void refreshInstallmentAfterCoupon(CombinChannel channel) {
        // Takes the label from payInfo2, the latest plan query result in the shared model, but
        // looks up the installment in channel.planInfo; a successful queryPlanInfo sets both from
        // the same response. Nothing happens while payInfo2 is null.
        if (combineState.payInfo2 != null) {
            view.showTipText(combineState.payInfo2.planInfo.planLabel);
            ChannelInstallment channelInstallment = channel.getChannelInstallment(channel.planInfo.defaultPlanId);
            Log.d("组合支付页面", "刷新优惠券之后，选择分期信息id " + channel.planInfo.defaultPlanId);
            if (channelInstallment != null) {
                view.setHint(channelInstallment.selectInfo);
                Log.d("组合支付页面", "刷新优惠券之后，选择分期信息 " + channelInstallment.selectInfo);
            }
        }
    }

    /**
     * 刷新优惠券信息
     */
    private void refreshCoupon(CombinChannel channel) {
        // Works through the coupon states in order: invalid plan or missing label disables next;
        // empty total info shows the agreement; empty usable-coupon text updates the summary; no
        // default coupon id shows the checkbox; the no-coupon id hides the tip; otherwise the
        // default coupon for the current plan is looked up. If hasCoupon is false in the last
        // case, nothing more is shown.
        if (!isPlanValid(channel)) {
            view.disableNext();
        } else {
            CouponInfo couponInfo = channel.getCouponInfo();
            if (couponInfo != null && !TextUtils.isEmpty(couponInfo.couponLabel)) {
                view.enableNext();
                view.showTitle(couponInfo.couponLabel);
                if (TextUtils.isEmpty(couponInfo.getTotalCouponInfo())) {
                    view.showAgreement();
                } else if (TextUtils.isEmpty(couponInfo.getCanUseCouponDesc())) {
                    view.updateSummary();
                } else {
                    if (TextUtils.isEmpty(couponInfo.defaultCouponId)) {
                        view.showCheckbox();
                    } else if ("JDPCOUPONDISUSE".equals(couponInfo.defaultCouponId)) {
                        view.hideTip();
                    } else if (couponInfo.hasCoupon()) {
                        // 查询优惠券支付试算
                        String planId = channel.planInfo.defaultPlanId;
                        // Coupons are looked up by both coupon id and plan id, so the same coupon
                        // can carry different info under another plan.
                        Coupon channelCoupon = channel.getChannelCoupon(couponInfo.defaultCouponId, planId);
                        if (channelCoupon != null && channelCoupon.hasAvailableInfo()) {
                            view.showAmount(channelCoupon.info);
                        } else {
                            // selectNoCoupon only starts an asynchronous query, so the checkbox is
                            // shown before the new plan data arrives.
                            selectNoCoupon(channel);
                            view.showCheckbox();
                        }
                    }
                }
            } else {
                view.disableNext();
            }
            // Runs on every valid-plan path, including a missing coupon label; a query started
            // just above has not returned yet, so this reads the data as it was before that query.
            refreshInstallmentAfterCoupon(channel);
        }
    }

    /**
     * 按所选优惠券查询分期信息
     */
    private void queryPlanInfo(final Coupon coupon, final PayData data, final CombinChannel channel) {
        // Does nothing unless the coupon is usable and page data exists. The request carries the
        // channel token, the order parameters, the coupon id, its pay info and the channel's
        // current default plan id.
        if (coupon != null && coupon.canUse && data != null) {
            new CounterApi(view.getCPActivity()).couponPay(channel.token, data.getOrderPayParam(), coupon.pid, coupon.couponPayInfo, channel.planInfo.defaultPlanId, new ResultHandler() {
                @Override
                protected boolean onStart() {
                    // data.loading is false while the request is in flight and is set back to true
                    // on finish, on failure, and when the view has already gone; onStart returns
                    // the network check.
                    data.loading = false;
                    return CoreConstants.isNetworkAvailable();
                }

                @Override
                protected void onFinish() {
                    data.loading = true;
                }

                @Override
                protected void onSuccess(Object response, String responseMsg) {
                    handlePlanInfo((PlanResult) response, responseMsg);
                }

                @Override
                protected void onFailure(int errType, String responseMsg) {
                    CPToast.makeDefaultText(responseMsg).show();
                    data.loading = true;
                }

                protected void handlePlanInfo(PlanResult body, String responseMsg) {
                    // The response is dropped once the view has been detached, but the loading
                    // flag is still restored.
                    if (!view.isAttached()) {
                        data.loading = true;
                        return;
                    }
                    // A missing body, missing plan or empty plan list is handled as failure code
                    // 1, which shows the server message as a toast and logs an event.
                    if (body == null || body.planInfo == null || ListUtil.isEmpty(body.planInfo.planList)) {
                        onFailure(1, responseMsg);
                        JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "getPlanInfo");
                        return;
                    }

                    // On success, the response becomes payInfo2, checking is re-enabled and
                    // payToken is cleared; the channel then records the chosen coupon as its
                    // default and takes the response's plan, so later refreshes use the new plan.
                    combineState.payInfo2 = body;
                    combineState.enableCheck = true;
                    combineState.payToken = "";
                    if (channel != null) {
                        if (channel.getCouponInfo() != null) channel.getCouponInfo().defaultCouponId = coupon.pid;
                        channel.planInfo = body.planInfo;
                    }
                }
            });
        }
    }

    /**
     * 请求上面支付方式的优惠券列表
     */
    private void fetchCouponList(String token) {
        // Fetches the coupon list for the top channel under the "combinPay" scene; the request
        // runs only if view.canProceed allows it.
        new CounterApi(view.getCPActivity()).certList(token, "combinPay", payData.getOrderPayParam(), new ResultHandler() {

            @Override
            protected boolean onStart() {
                return view.canProceed((String) null);
            }

            @Override
            protected void onFinish() {
                // Reloads the combined view after the request, but only while the view is still
                // attached.
                if (!view.isAttached()) {
                    return;
                }
                view.reloadCombination();
            }

            @Override
            protected void onSuccess(Object o, String s) {
                handleCouponList((CouponListResult) o, s);
            }

            @Override
            protected void onFailure(int errType, String responseMsg) {
                // Shows the server message as a toast after the base handling.
                super.onFailure(errType, responseMsg);
                CPToast.makeDefaultText(responseMsg).show();
            }

            protected void handleCouponList(CouponListResult body, String responseMsg) {
                if (!view.isAttached()) {
                    return;
                }
                // An empty coupon list is treated as a failure, so the coupon screen is not
                // opened.
                if (body == null || ListUtil.isEmpty(body.couponList)) {
                    onFailure(1, responseMsg);
                    JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "getCouponList");
                    return;
                }
                // The list is stored on the top channel's coupon info before the coupon screen
                // opens; if the top channel or its coupon info is missing, nothing opens.
                if (!isTopCouponMissing()) {
                    combinePayInfo.topChannel.getCouponInfo().couponList = body.couponList;
                    combineState.enableVerify = false;
                    jumpToCouponSelect();
                }
            }
        });
    }


    /**
     * 请求推荐支付方式的优惠券列表
     */
    private void fetchCommendCouponList(String token) {
        // Same flow as fetchCouponList, except that the list goes to the recommended channel and
        // the commend coupon screen is opened.
        new CounterApi(view.getCPActivity()).certList(token, "combinPay", payData.getOrderPayParam(), new ResultHandler() {

            @Override
            protected boolean onStart() {
                return view.canProceed((String) null);
            }

            @Override
            protected void onFinish() {
                if (!view.isAttached()) {
                    return;
                }
                view.reloadCombination();
            }

            @Override
            protected void onSuccess(Object o, String s) {
                handleCouponList((CouponListResult) o, s);
            }

            @Override
            protected void onFailure(int errType, String responseMsg) {
                super.onFailure(errType, responseMsg);
                CPToast.makeDefaultText(responseMsg).show();
            }

            protected void handleCouponList(CouponListResult body, String responseMsg) {
                if (!view.isAttached()) {
                    return;
                }
                if (body == null || ListUtil.isEmpty(body.couponList)) {
                    onFailure(1, responseMsg);
                    JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "getCouponList");
                    return;
                }
                // Checks the recommended channel's coupon info before storing the list on it and
                // opening its coupon screen.
                if (!isCommendCouponMissing()) {
                    combinePayInfo.getCommendChannel().getCouponInfo().couponList = body.couponList;
                    combineState.enableVerify = false;
                    jumpToCommendCouponSelect();
                }
            }
        });
    }

    /**
     * 选择不使用优惠券，并重新查询分期信息
     */
    private void selectNoCoupon(CombinChannel channel) {
        // Builds a local coupon carrying the id that refreshCoupon treats as no coupon, and marks
        // it usable so that queryPlanInfo's guard lets it through.
        Coupon coupon = new Coupon();
        coupon.pid = "JDPCOUPONDISUSE";
        coupon.canUse = true;
        queryPlanInfo(coupon, payData, channel);
    }

    /**
     * 跳转到优惠券选择页面
     */
    private void jumpToCouponSelect() {
        // The fragment is wired to a CouponPresenter over payData and the shared state; with no
        // activity, the pair is built but never shown.
        CouponFragment fragment = new CouponFragment();
        new CouponPresenter(fragment, payData, combineState);
        if (null != view.getCPActivity()) {
            view.getCPActivity().startFragment(fragment);
            Log.d("组合支付页面", "跳转到组合支付优惠券选择页面");
        }
    }

    /**
     * 跳转到推荐支付方式的优惠券选择页面
     */
    private void jumpToCommendCouponSelect() {
        // Same as jumpToCouponSelect, but uses the presenter for the recommended channel.
        CouponFragment fragment = new CouponFragment();
        new CommendCouponPresenter(fragment, payData, combineState);
        if (null != view.getCPActivity()) {
            view.getCPActivity().startFragment(fragment);
            Log.d("组合支付页面", "跳转到组合支付优惠券选择页面");
        }
    }

    /**
     * 根据支付结果跳转到下一步
     */
    private void jumpToNextStep(PayResultData2 result) {
        // result must be non-null, since its nextStep chooses the route; the step is added to the
        // back stack with an empty error message, and StepNavigator also receives the shared
        // PayInfo.
        NextStepParam nextStepParam = new NextStepParam();
        nextStepParam.setContext(view.getCPActivity());
        nextStepParam.setPayData(payData);
        nextStepParam.setErrorMessage("");
        nextStepParam.setNextStep(result.nextStep);
        nextStepParam.setAddBackStack(true);
        nextStepParam.setData(result);
        nextStepParam.setFragment(view.getBaseFragment());
        StepNavigator.handleNextStep(nextStepParam, combineState.getPayInfo());
    }

    @Override
    public void onUpdate() {

        // Renders only when a config is present; input, loading and checkbox are reset first, so a
        // repeated onUpdate starts from a clean view.
        if (!loadCombineInfo()) {
            view.clearInput();
            view.hideLoading();
            view.hideCheckbox();
            showCombineContent();
        }

    }

    public void refreshAfterPay(Serializable extraInfo) {
        // Uses the payResponse stored by the latest onResult; the message falls back to "" when
        // extraInfo is null.
        payData.displayInfo = payResponse;
        payData.message = (extraInfo != null ? extraInfo.toString() : "");
        jumpToNextStep(payResponse);
    }

    @Override
    public void onPwdChanged(String pwd) {
        // 组装支付参数
        payParam = buildPayParam();
        payParam.setTdSignedData(pwd);

        payData.processor.pay(view.getCPActivity(), payParam, new ExtendedCallback() {
            @Override
            public void logEvent(int type, String msg, String flag) {
                // On this path the result state is shown, the message becomes a toast and the
                // status is set to JDP_PAY_FAIL.
                view.showPayResult();
                CPToast.makeDefaultText(msg).show();
                payData.payStatus = "JDP_PAY_FAIL";

            }

            @Override
            public void onResult(Object object, Serializable extraInfo) {
                // A null result is logged here but handled further down, where the null response
                // ends in an error log.
                if (object == null) {
                    JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "pay-onSuccess");
                }
                // 页面未被销毁才进
                if (view.isAttached()) {
                    payResponse = (PayResultData2) object;
                    if (payResponse != null && view != null) {
                        // JDP_CHECKPWD opens the password check with the same payParam. When
                        // payData is already finished, navigation happens at once; otherwise a
                        // loading animation plays, and when it ends the status is set to
                        // JDP_PAY_SUCCESS and the activity handles the stored response. The view's
                        // activity is cast to CounterActivity, so it must be one.
                        if ("JDP_CHECKPWD".equals(payResponse.nextStep)) {
                            payData.displayInfo = payResponse;
                            view.showPayResult();
                            if (view.getCPActivity() != null) {
                                ((CounterActivity) view.getCPActivity()).showCheckPwdFragment(payParam, false);
                            }
                        } else {
                            if (payData.payFinished) {
                                view.showPayResult();
                                refreshAfterPay(extraInfo);
                            } else {
                                view.showDialog();
                                view.showPayLoading(new CircleFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        payData.payStatus = "JDP_PAY_SUCCESS";
                                        payData.displayInfo = payResponse;
                                        if (view.getCPActivity() != null) {
                                            ((CounterActivity) view.getCPActivity()).handlePayResult(payResponse);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "mPayResponse or mView is null");
                    }
                }
            }

            @Override
            public void reportDetail(String errorType, String msg, Object control) {
                // 页面未被销毁才进
                if (view.isAttached()) {
                    // The default channel is first reset to the recommended one. Without a
                    // ControlInfo that has a non-empty control list, only errorType is shown as a
                    // toast; otherwise the control dialog is reported and then shown, and its
                    // buttons act on the current payParam.
                    updatePayChannel();
                    view.showPayResult();
                    if (control == null || !(control instanceof ControlInfo) || ListUtil.isEmpty(((ControlInfo) control).controlList)) {
                        CPToast.makeDefaultText(errorType).show();
                        return;
                    }
                    final ControlInfo controlInfo = (ControlInfo) control;
                    ((CounterActivity) view.getCPActivity()).reportControlDialog((ControlInfo) control);
                    ErrorDialogHelper helper = new ErrorDialogHelper(view.getCPActivity());
                    helper.setListener(new ErrorDialogHelper.Listener() {
                        @Override
                        public void onBeforeShow() {

                        }

                        @Override
                        public void onDismissed() {

                        }

                        @Override
                        public void onButtonInfo(CheckErrorInfo info) {
                            controlInfo.onButtonClick(view.getBaseFragment(), info, payData, payParam);
                        }
                    });
                    CounterActivity activity = (CounterActivity) view.getCPActivity();
                    activity.showControlDialog(errorType, (ControlInfo) control, helper);
                }
            }

            @Override
            public boolean isReady() {
                // Dismisses any open dialog and always returns true.
                view.dismissDialog();
                return true;
            }

            @Override
            public void release() {
            }

            @Override
            public void onFailure(Object object, Serializable extraInfo) {
                // A result that is not a PayResultData2 is only logged. Otherwise an SMS step is
                // built with the recommended channel as the main channel, the top channel as the
                // alternate, and SMS verification required.
                view.showPayResult();
                if (object == null || !(object instanceof PayResultData2)) {
                    JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "pay-onSMS");
                    return;
                }
                PayResultData2 response = (PayResultData2) object;
                payData.message = (extraInfo != null ? extraInfo.toString() : "");
                CounterSmsFragment smsFragment = CounterSmsFragment.newInstance();
                CounterPayState state = CounterPayState.create(payData, combineState.getPayInfo(), response);
                state.setChannelInfo(commendChannel);
                state.setAltChannelInfo(topChannel);
                state.setNeedSmsVerify(true);
                new CpPayPresenter(smsFragment, payData, state);

                if (view.getCPActivity() != null) {
                    ((CounterActivity) view.getCPActivity()).showSmsVerifyFragment(smsFragment, false);
                }
            }
        });
    }

    /**
     * 构建支付参数
     */
    private PayInfo buildPayParam() {

        // Starts from the shared PayInfo. The free-password pay way is set only for the
        // recommended channel's small-free case, and is cleared otherwise so an earlier value does
        // not carry over. The config then merges its combined-pay fields, and the business type
        // comes from the page data.
        payParam = combineState.getPayInfo();

        if (commendChannel.isCombineSmallFree()) {
            payParam.payWayType = "freepassword";
        } else if (payParam.payWayType != null) {
            payParam.payWayType = null;
        }

        payParam = combinePayInfo.setCombinePayParam(payParam);
        payParam.setBusinessTypeToPayParam(payData.getPayInfo().getBusinessType());

        return payParam;
    }

    @Override
    public void onConfirm() {
        // Opens the pay-option screen with the source tag "SOURCE_TYPE_COMBINE" over the shared
        // state.
        PayOptionFragment newFragment = PayOptionFragment.newInstance();
        new PayOptionPresenter(newFragment, this.combineState, "SOURCE_TYPE_COMBINE");
        if (view.getCPActivity() != null) {
            view.getCPActivity().startFragment(newFragment);
        }
    }

    /**
     * Asks the risk service held on CPActivity to sign using the app name and the given sign type.
     * Result code 0 passes the encrypted data to showButtonText, 1 shows the verify step, and
     * other codes are only logged. An exception while starting the call is caught with no view
     * change.
     */
    public synchronized void riskValidate(String tdSignType) {

        view.showSuccess();
        try {
            view.showSetPwdStep();
            CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getCPActivity(),
                    view.getStringById(R.string.app_name), "", tdSignType, new IEncryptCompletionBlock() {
                        @Override
                        public void getEncryptedData(int resultCode, String encryptData) {
                            QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                            if (resultCode == 0) {
                                view.showButtonText(encryptData);
                            } else if (resultCode == 1) {
                                view.showVerifyStep();
                            }
                        }
                    });
        } catch (Exception e) {
        }

    }

    @Override
    public void onCancel() {
        // Re-enables checking, then opens the installment screen backed by InstallmentPresenter
        // over the shared state.
        combineState.enableCheck = true;
        InstallmentFragment newFragment = InstallmentFragment.newInstance();
        new InstallmentPresenter(newFragment, payData, this.combineState);
        if (view.getCPActivity() != null) {
            view.getCPActivity().startFragment(newFragment);
        }
    }

    @Override
    public void onCommendInstallmentClick() {
        // Same as onCancel, but backed by CommendInstallmentPresenter.
        combineState.enableCheck = true;
        InstallmentFragment newFragment = InstallmentFragment.newInstance();
        new CommendInstallmentPresenter(newFragment, payData, this.combineState);
        if (view.getCPActivity() != null) {
            view.getCPActivity().startFragment(newFragment);
        }
    }

    @Override
    public void onStop() {
        // Opens the top channel's coupon screen, fetching the list first when the coupon info asks
        // for it; both topChannel and its coupon info must be non-null here.
        if (topChannel.getCouponInfo().isNeedFetchCouponList()) {
            fetchCouponList(topChannel.token);
            Log.d("组合支付页面", "需要查询优惠券信息");
        } else {
            jumpToCouponSelect();
            Log.d("组合支付页面", "不需要查询优惠券信息");
        }

    }

    @Override
    public void onDestroy() {
        // Same as onStop for the recommended channel, whose coupon info must be non-null.
        if (commendChannel.getCouponInfo().isNeedFetchCouponList()) {
            fetchCommendCouponList(commendChannel.token);
            Log.d("组合支付页面", "需要查询优惠券信息");
        } else {
            jumpToCommendCouponSelect();
            Log.d("组合支付页面", "不需要查询优惠券信息");
        }
    }

    @Override
    public void onResumed() {
        // Three pay routes. A channel that needs a check gets a password screen, with the
        // recommended channel as main and the top channel as backup, started only if
        // initFromChannel succeeds. A channel needing a signature goes through riskValidate. Any
        // other channel pays at once with an empty password.
        if (null != commendChannel) {
            // 组装支付参数
            payParam = buildPayParam();
            PayChannel channel = commendChannel.getCPPayChannel();
            if (channel.needCheck()) {
                PayCheckState verifyState = new PayCheckState();
                verifyState.setPayChannel(commendChannel);
                verifyState.setBackupChannel(topChannel);
                if (verifyState.initFromChannel(payData, payParam)) {
                    CheckPasswordFragment fragment = new CheckPasswordFragment();
                    new TdSignPayPresenter(fragment, verifyState, payData);
                    view.getCPActivity().startFragment(fragment);
                }

            } else if (channel.needTdSigned) {
                riskValidate("TDSDK_TYPE_NOTHING_PAYWAY");
            } else {
                onPwdChanged("");
            }

        }
    }

    @Override
    public boolean isLoading() {
        // Returns true only after hiding the footer. "TOPAYCASHIER" gives true and
        // "TOSELECTPAYCHANNEL" gives false. For any other value, including null, the result is
        // false when there is no activity or the activity is on its specified fragment, and true
        // otherwise. A missing config gives false.
        boolean preIsLoading = false;
        if (null != this.combinePayInfo) {
            // 组合支付需要跳转到收银台的情况
            if ("TOPAYCASHIER".equals(this.combinePayInfo.getGoBack())) {
                view.hideFooter();
                preIsLoading = true;
            } else if ("TOSELECTPAYCHANNEL".equals(this.combinePayInfo.getGoBack())) {
                doNothing();
            } else {
                if (view.getCPActivity() != null) {
                    if (view.getCPActivity().isSpecifiedFragment()) {
                        doNothing();
                    } else {
                        view.hideFooter();
                        preIsLoading = true;
                    }
                }
            }
        }
        return preIsLoading;
    }

    @Override
    public void onRetry() {
        // Marks the payment as cancelled and reloads the user info through the activity.
        payData.payStatus = "JDP_PAY_CANCEL";
        if (view.getCPActivity() != null) {
            ((CounterActivity) view.getCPActivity()).loadAccessUserInfo(null, null);
        }
    }

    /**
     * 判断下面支付方式或其优惠券信息是否缺失
     */
    public boolean isCommendCouponMissing() {
        // Null-safe chain; fetchCommendCouponList stores the list only when this returns false.
        return combinePayInfo == null
                || combinePayInfo.getCommendChannel() == null
                || combinePayInfo.getCommendChannel().getCouponInfo() == null;
    }

    /**
     * 判断上面支付方式或其优惠券信息是否缺失
     */
    public boolean isTopCouponMissing() {
        return combinePayInfo == null
                || combinePayInfo.topChannel == null
                || combinePayInfo.topChannel.getCouponInfo() == null;
    }

    /**
     * 将默认支付方式重置为推荐的支付方式
     */
    private void updatePayChannel() {

        // Skips the reset when page data is missing or no config is loaded.
        if (payData == null || payData.isDataMissing() || combinePayInfo == null) {
            return;
        }

        // Read fresh from the config; this local variable shadows the field.
        CombinChannel commendChannel = combinePayInfo.getCommendChannel();

        payData.getPayInfo().defaultPayChannel = commendChannel.pid;
        // Resolves the pay channel from the page's default after setting it to the recommended
        // pid, and falls back to the recommended channel's own pay channel when that gives null.
        combineState.getPayInfo().payChannel = payData.getPayInfo().getDefaultChannel();
        if (combineState.getPayInfo().payChannel == null) {
            combineState.getPayInfo().payChannel = commendChannel.getCPPayChannel();
        }
        payData.getPayInfo().defaultPayChannel = commendChannel.pid;
    }

    /**
     * Marks the branches of isLoading that leave the result false.
     */
    private void doNothing() {}
}
