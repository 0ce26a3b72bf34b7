/*
 * Drives the continue-pay screen from a combination pay config and the shared PayData. On each
 * update it rebuilds the pay parameters, shows the top channel and the combination list, and
 * applies the recommended channel as the selection. startPay picks one of three routes from the
 * selected channel: a password check screen, a risk-signing step whose outcome returns through the
 * view's handler, or a direct unsigned pay. pay hands the parameters to the payment processor and
 * maps its callbacks to the next screen: password check, next-step navigation, the success
 * display, control dialogs or SMS verification.
 */
package com.talrinor.payment.quanotor.counter.ui.continuepay;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayContract.ContinuePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.continuepay.ContinuePayContract.ContinuePayView;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.CpPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payoption2.CombinationAdapter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.presenter.CheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.presenter.PayCheckState;
import com.talrinor.payment.quanotor.counter.ui.presenter.TdSignPayPresenter;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StepNavigator;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

import java.io.Serializable;

public class ContinuePayPresenterImpl implements ContinuePayPresenter {

    private ContinuePayView view;
    /**
     * Passed in at construction. When null, onUpdate loads nothing.
     */
    private CombinPayConfig combineInfo;
    private CombinChannel topChannel;
    /**
     * Recreated by every loadCombineInfo. applySelectedChannel, fillPayParam and pay all write
     * into it, so they need loadCombineInfo to have run first.
     */
    private PayInfo payParam;
    private CombinationAdapter combineAdapter;
    /**
     * Null until applySelectedChannel succeeds. startPay returns early while it is null.
     */
    private CombinChannel selectedChannel;
    private PayData payData;

    // 支付按钮上的文字
    private String payBtnText;

    @Override
    public void selectChannel(CombinChannel data) {
        if (data.canUse) {
            combineInfo.commendChannel = data.pid;
            combineAdapter.notifyDataSetChanged();
            applySelectedChannel(data);
        }
    }

    @Override
    public void startPay() {
        if (selectedChannel == null) {
            return;
        }
        // Runs first so every route sees the current pay way and the merged config values.
        fillPayParam();
        final PayChannel channelInfo = selectedChannel.getCPPayChannel();

        if (channelInfo.needCheck()) {
            PayCheckState payCheckState = new PayCheckState();
            payCheckState.setPayChannel(selectedChannel);
            payCheckState.setBackupChannel(topChannel);
            if (payCheckState.initFromChannel(payData, payParam)) {

                CheckPasswordFragment checkPasswordFragment = new CheckPasswordFragment();
                new TdSignPayPresenter(checkPasswordFragment, payCheckState, payData);
                view.getPayActivity().startFragment(checkPasswordFragment);
            }
        } else if (channelInfo.needTdSigned) {
            riskValidate("TDSDK_TYPE_NOTHING_PAYWAY");
        } else {
            pay("");
        }
    }

    /**
     * Reopens the view's send gate and arms the timeout before calling the risk service, so
     * whichever of result or timeout comes first pays. Result code 0 delivers signed data, and any
     * other code counts as failure and pays unsigned. An exception from the service call is only
     * logged, and the timeout already armed still leads to an unsigned pay.
     */
    public synchronized void riskValidate(final String pwd) {
        view.resetSendState();
        try {
            view.scheduleTimeout();
            CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getPayActivity(), view.getStringById(R.string.app_name),
                    "",
                    pwd,
                    new IEncryptCompletionBlock() {
                        @Override
                        public void getEncryptedData(int i, String s) {
                            QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + i);
                            switch (i) {
                                case 0:
                                    view.onRiskSuccess(s);
                                    break;
                                default:
                                    view.onRiskFailure();
                                    break;
                            }

                        }
                    });
        } catch (Exception ex) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + ex.getMessage());
        }

    }

    @Override
    public void cancelPay() {
        payData.payStatus = "JDP_PAY_PARTIAL_SUCCESS";
        if (view.getPayActivity() != null) {
            ((CounterActivity) view.getPayActivity()).finishWithResult(null, null);

        }
    }

    @Override
    public void pay(String TdSign) {
        payParam.setTdSignedData(TdSign);

        payData.processor.pay(view.getPayActivity(), payParam, new ExtendedCallback() {

            @Override
            public void logEvent(int eventId, String logMsg, String errCode) {
                view.hideLoading();
                view.setPayButtonText(payBtnText);
                CPToast.makeDefaultText(logMsg).show();
                payData.payStatus = "JDP_PAY_PARTIAL_SUCCESS";
            }

            @Override
            public void onResult(final Object result, Serializable desc) {

                // A null result is only logged as an event, and loading is left as it was.
                if (result == null) {
                    JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "pay");
                    return;
                }

                if (!view.isValid()) {
                    return;
                }

                // A password step opens the check screen with the same payParam.
                if ("JDP_CHECKPWD".equals(((PayResultData2) result).nextStep)) {
                    payData.displayInfo = (PayResultData2) result;
                    view.hideLoading();
                    ((CounterActivity) view.getPayActivity()).showCheckPwdFragment(payParam, false);

                } else if (payData.payFinished) {
                    view.hideLoading();
                    payData.displayInfo = (PayResultData2) result;
                    payData.message = (desc == null ? "" : desc.toString());
                    jumpToNextStep((PayResultData2) result);

                } else {
                    view.showPaySuccess();
                    view.setLoadingListener(new CircleFinishListener() {
                        @Override
                        public void onFinish(boolean closeable) {
                            payData.payStatus = "JDP_PAY_SUCCESS";
                            if (view.getPayActivity() != null )
                                ((CounterActivity) view.getPayActivity()).handlePayResult((PayResultData2) result);
                        }
                    });
                }
            }

            @Override
            public void release() {
            }

            @Override
            public void reportDetail(String logMsg, String errCode, Object data) {
                if (view.isValid()) {

                    view.hideLoading();

                    if (data != null && data instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo)data).controlList)) {
                        final ControlInfo controlInfo = (ControlInfo) data;
                        ((CounterActivity) view.getPayActivity()).reportControlDialog((ControlInfo) data);

                        ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(view.getPayActivity());

                        errorDialogHelper.setListener(new ErrorDialogHelper.Listener() {
                            @Override
                            public void onBeforeShow() {

                            }

                            @Override
                            public void onDismissed() {

                            }

                            @Override
                            public void onButtonInfo(CheckErrorInfo errorInfo) {
                                controlInfo.onButtonClick(view.asBaseFragment(), errorInfo, payData, payParam);
                            }
                        });
                        ((CounterActivity) view.getPayActivity()).showControlDialog(logMsg, (ControlInfo) data, errorDialogHelper);
                    } else {
                        view.setPayButtonText(payBtnText);
                        CPToast.makeDefaultText(logMsg).show();
                    }

                }
            }

            @Override
            public void onFailure(Object result, Serializable desc) {
                view.hideLoading();
                if (result != null && result instanceof PayResultData2) {

                    final PayResultData2 payResultData2 = (PayResultData2) result;
                    payData.message = (desc == null ? "" : desc.toString());
                    CounterSmsFragment smsFragment = CounterSmsFragment.newInstance();
                    CounterPayState payState = CounterPayState.create(payData, payParam, payResultData2);
                    payData.getUiState().setActive(false);
                    payState.setRepeatable(false);
                    payState.setChannelInfo(combineInfo.getCommendChannel());
                    payState.setAltChannelInfo(combineInfo.topChannel);
                    new CpPayPresenter(smsFragment, payData, payState);
                    ((CounterActivity) view.getPayActivity()).showSmsVerifyFragment(smsFragment, false);
                }
            }

            @Override
            public boolean isReady() {
                view.showLoading();
                return true;
            }
        });
    }

    // 跳转下一步
    private void jumpToNextStep(PayResultData2 payResultData2) {
        NextStepParam nextParam = new NextStepParam();
        nextParam.setContext(view.getPayActivity());
        nextParam.setPayData(payData);
        nextParam.setErrorMessage("");
        nextParam.setNextStep(payResultData2.nextStep);
        nextParam.setAddBackStack(true);
        nextParam.setData(payResultData2);
        nextParam.setPayParam(payParam);
        nextParam.setFragment(view.asBaseFragment());
        StepNavigator.handleNextStep(nextParam, payParam);
    }

    /**
     * Only registers itself with the view. Data loads when the view's onResume calls onUpdate.
     */
    public ContinuePayPresenterImpl(PayData payData, CombinPayConfig combineInfo, ContinuePayView combinePayView) {
        this.payData = payData;
        this.combineInfo = combineInfo;
        this.view = combinePayView;

        view.setPresenter(this);
    }

    @Override
    public void onUpdate() {
        if (!isCombineMissing()) {
            loadCombineInfo();
        }
    }

    private boolean isCombineMissing() {
        return combineInfo == null;
    }

    private void loadCombineInfo() {
        // A fresh PayInfo on each update discards values left from earlier selections.
        payParam = new PayInfo();
        topChannel = combineInfo.topChannel;
        // Without a top channel nothing is shown and no listener is bound to the pay button here.
        if (topChannel != null) {
            view.showPayChannel(topChannel);

            if (combineInfo.desc != null) {
                view.setDescText(combineInfo.desc);
            }

            // The config's recommended channel becomes the initial selection.
            applySelectedChannel(combineInfo.getCommendChannel());

            // 加载组合支付方式列表
            if (combineInfo.combinList != null) {
                // The adapter is created once and attached again on later updates.
                if (combineAdapter != null) {
                    view.setAdapter(combineAdapter);
                } else {
                    combineAdapter = new CombinationAdapter(view.getPayActivity(), combineInfo, "SOURCE_TYPE_CONTINUE");
                    view.setAdapter(combineAdapter);
                }
            }


            view.bindPayAgainListener();
        }
    }

    private void fillPayParam() {
        // A small-free combined channel sets the pay way to "freepassword", and any other channel
        // clears it. The config then merges in its own values, and the object it returns replaces
        // payParam.
        if (selectedChannel.isCombineSmallFree()) {
            payParam.payWayType = "freepassword";
        } else {
            payParam.payWayType = null;
        }
        payParam = combineInfo.setCombinePayParam(payParam);
    }

    private void applySelectedChannel(CombinChannel data) {
        // Requires PayData with its data present. Example: a channel with pid "A" is stored as the
        // default, and payChannel is taken from getDefaultChannel, falling back to the channel's
        // own PayChannel when that is null. Otherwise it only logs, and the previous selection and
        // button text stay as they were.
        if (payData != null && !payData.isDataMissing()) {
            payData.getPayInfo().defaultPayChannel = data.pid;
            payParam.payChannel = payData.getPayInfo().getDefaultChannel();
            if (payParam.payChannel == null) {
                payParam.payChannel = data.getCPPayChannel();
            }
            selectedChannel = data;
            payBtnText = selectedChannel.payBtnText;
            view.setPayButtonText(selectedChannel.payBtnText);
        } else {
            QuanoTorLog.e(QuanoTorLog.TAG, QuanoTorLog.JDPAY_EXCEPTION);
        }
    }


}
