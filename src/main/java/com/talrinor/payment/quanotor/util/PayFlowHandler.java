/*
 * Drives one counter payment step: requestRiskData asks the risk service for encrypted data and
 * also posts a timeout, and whichever success, failure or timeout message reaches the Handler
 * first calls startPay once, with the data or with an empty string. startPay sends the order
 * through the model's processor, and on a result with pay channels it stores the returned
 * PayConfig in the shared PayData and, by payType, opens the payment options page or releases the
 * pay state and clears the check fragments. Failures set the model's payStatus to a failure value
 * and hand control back to the CounterActivity.
 */
package com.talrinor.payment.quanotor.util;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CounterPayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.ui.payoption.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.payoption.PaymentOptionFragment;
import com.talrinor.payment.quanotor.counter.ui.payoption.PaymentOptionPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayFlowHandler {
    /**
     * Shared model read and written throughout: pay info, pay request, payStatus, loading and the
     * UI state.
     */
    private PayData counterModel = null;
    private CPActivity activity = null;
    private Fragment fragment;
    private PayBaseFragment baseFragment = null;
    /**
     * Chooses the result branch in onResult: 0 shows options after pay, 2 goes through
     * showOptions, any other value releases state and clears fragments.
     */
    private int payType = -1;
    /**
     * Written by the risk callback before it sends MSG_SUCCESS, so the handler reads the fresh
     * value.
     */
    private String riskData = "";

    /**
     * Set again by each requestRiskData and cleared after the first startPay, so only the first of
     * the success, failure or timeout messages starts payment; for example a success that arrives
     * before the timeout makes the later timeout message do nothing.
     */
    private boolean pending = true;
    /**
     * When true, the options page replaces the check fragments instead of being pushed on top.
     */
    private boolean clearFragments = false;
    private final int MSG_SUCCESS = 1;
    private final int MSG_FAILURE = 2;
    private final int MSG_TIMEOUT = 3;
    private Message message = new Message();

    public PayFlowHandler(CPActivity activity, PayData counterModel, int payType) {
        this.counterModel = counterModel;
        this.payType = payType;
        this.activity = activity;
    }

    public PayFlowHandler(CPActivity activity, PayData counterModel, int payType, boolean clearFragment) {
        this.counterModel = counterModel;
        this.payType = payType;
        this.activity = activity;
        this.clearFragments = clearFragment;
    }

    /**
     * The activity comes from the fragment's attached activity cast to CounterActivity, so any
     * other activity type throws ClassCastException here.
     */
    public PayFlowHandler(PayBaseFragment fragment, PayData counterModel, int payType, boolean clearFragment) {
        this.baseFragment = fragment;
        this.counterModel = counterModel;
        this.payType = payType;
        this.activity = (CounterActivity) fragment.getAttachedActivity();
        this.clearFragments = clearFragment;
    }

    /**
     * Created with the constructing thread's Looper, so startPay runs on that thread whichever
     * thread the risk callback or timer used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SUCCESS:
                    if (pending) {
                        startPay(riskData);
                        pending = false;
                    }
                    break;
                case MSG_FAILURE:
                    if (pending) {
                        // Failure continues the payment without risk data rather than stopping it.
                        startPay("");
                        pending = false;
                    }
                    break;
                // Covers MSG_TIMEOUT and any other code, also continuing without risk data.
                default:
                    if (pending) {
                        startPay("");
                        pending = false;
                    }
                    break;
            }
        }
    };

    /**
     * Marks the UI state as forced; does nothing when the model or its UI state is null.
     */
    private void dismissLoading() {
        if (counterModel == null || counterModel.getUiState() == null) {
            return;
        }
        counterModel.getUiState().setForced(true);
    }

    /**
     * 应用账户配置
     *
     * @param config
     */
    private void applyAccountConfig(PayConfig config) {
        // A null config or one without pay channels leaves the model untouched.
        if (config == null || ListUtil.isEmpty(config.payChannelList)) {
            return;
        }
        counterModel.setPayInfo(config);
        counterModel.getPayInfo().orderDisInfo = config.orderDisInfo;
        counterModel.setPayRequest(new CounterPayInfo(config));
        CoreConstants.saveAccountInfo(config.accountInfo);
    }

    /**
     * Same update as applyAccountConfig minus the orderDisInfo copy, then builds the payment
     * options page from the stored pay info.
     */
    private void showOptionsAfterPay(PayConfig config) {
        if (config == null || ListUtil.isEmpty(config.payChannelList)) {
            return;
        }
        counterModel.setPayInfo(config);
        counterModel.setPayRequest(new CounterPayInfo(config));
        CoreConstants.saveAccountInfo(config.accountInfo);

        List<PayChannel> channelList = new ArrayList<>();
        String defaultId = "";
        // Missing model data leaves an empty channel list and empty default id, and
        // ChannelModel.checkValid then decides whether anything is shown.
        if (counterModel != null && !counterModel.isDataMissing()) {
            channelList = counterModel.getPayInfo().payChannelList;
            if (counterModel.getPayInfo().getDefaultChannel() != null) {
                defaultId = counterModel.getPayInfo().getDefaultChannel().id;
            }
        }
        ChannelModel model = new ChannelModel(channelList, defaultId,
                activity.getString(R.string.counter_payoption_title));
        if (ChannelModel.checkValid(model)) {
            PaymentOptionFragment fragment = PaymentOptionFragment.newInstance();
            new PaymentOptionPresenter(fragment, counterModel, model);
            // With clearFragments the check fragments are removed first; if the activity is not on
            // its last fragment the options page becomes the first fragment and the method
            // returns, otherwise it falls through to a normal start.
            if (clearFragments) {
                activity.clearAllCheckFragment();
                if (!activity.isLastFragment()) {
                    activity.startFirstFragment(fragment);
                    return;
                }
            }
            activity.startFragment(fragment);
        }
    }

    /**
     * Applies the config like applyAccountConfig, then releases the activity's pay state and
     * clears the check fragments without opening a new page.
     */
    private void resetAndClearFragments(PayConfig config) {
        if (config == null || ListUtil.isEmpty(config.payChannelList)) {
            return;
        }
        counterModel.setPayInfo(config);
        counterModel.getPayInfo().orderDisInfo = config.orderDisInfo;
        counterModel.setPayRequest(new CounterPayInfo(config));
        CoreConstants.saveAccountInfo(config.accountInfo);
        ((CounterActivity) activity).releasePayState();
        activity.clearAllCheckFragment();
    }

    /**
     * Starts the risk request with the fixed pay-verify query source key.
     */
    public void queryPayVerify() {
        requestRiskData("TDSDK_TYPE_PAYVERIFY_QUERY");
    }

    public void queryPayVerify(PayBaseFragment fragment) {
        this.fragment = fragment;
        requestRiskData("TDSDK_TYPE_PAYVERIFY_QUERY");
    }

    /**
     * The new config is applied only while the UI state is enabled; otherwise the options are
     * built from the pay info already in the model.
     */
    public void showOptions(PayConfig payConfig) {
        if (counterModel.getUiState().isEnabled()) {
            applyAccountConfig(payConfig);
        }
        List<PayChannel> channelList = new ArrayList<>();
        String defaultId = "";
        if (counterModel != null && !counterModel.isDataMissing()) {
            channelList = counterModel.getPayInfo().payChannelList;
            if (counterModel.getPayInfo().getDefaultChannel() != null) {
                defaultId = counterModel.getPayInfo().getDefaultChannel().id;
            }
        }
        ChannelModel model = new ChannelModel(channelList, defaultId,
                activity.getString(R.string.counter_payoption_title));
        if (ChannelModel.checkValid(model)) {
            PaymentOptionFragment fragment = PaymentOptionFragment.newInstance();
            new PaymentOptionPresenter(fragment, counterModel, model);
            if (clearFragments) {
                activity.clearAllCheckFragment();
                if (!activity.isLastFragment()) {
                    activity.startFirstFragment(fragment);
                    return;
                }
            }
            activity.startFragment(fragment);
        }
    }

    /**
     * Resets pending, posts the timeout, then asks the activity's static risk service; if activity
     * is null only the timeout fires, so startPay runs with no risk data after the waiting time.
     */
    public synchronized void requestRiskData(String source) {
        pending = true;
        try {
            // 超时后不带风控数据继续支付
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message = new Message();
                    message.what = MSG_TIMEOUT;
                    handler.sendMessage(message);
                }
            }, Constants.TD_RISK_WAITING_TIME);
            if (activity != null) {
                CPActivity.mJDTDRiskService.payRiskValidationWithData(activity,
                        activity.getResources().getString(R.string.app_name),
                        "", source, new IEncryptCompletionBlock() {
                            @Override
                            public void getEncryptedData(int resultCode, String result) {
                                QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                                // Result code 0 means success; any other code clears riskData
                                // before signalling failure.
                                if (resultCode == 0) {
                                    riskData = result;
                                    message = new Message();
                                    message.what = MSG_SUCCESS;
                                    handler.sendMessage(message);
                                } else {
                                    riskData = "";
                                    message = new Message();
                                    message.what = MSG_FAILURE;
                                    handler.sendMessage(message);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Exceptions are only logged; a timeout already posted still continues the payment.
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + e.getMessage());
        }
    }

    public void startPay(String rdata) {
        // Without an order parameter the payment is marked failed and the activity is told with no
        // data.
        CPOrderPayParam cpPayParam = counterModel.processor.getCPOrderPayParam();
        if (cpPayParam == null) {
            counterModel.payStatus = "JDP_PAY_FAIL";
            ((CounterActivity) activity).loadAccessUserInfo(null, null);
        } else {
            // Carries the risk data, or an empty string after failure or timeout.
            cpPayParam.tdSignedData = rdata;
            counterModel.processor.preparePay(activity, cpPayParam, new ExtendedCallback() {
                @Override
                public boolean isReady() {
                    // No activity means not ready; without network the activity is told and the
                    // request does not start; otherwise loading is cleared and readiness depends
                    // on the progress dialog being shown.
                    if (activity == null) {
                        return false;
                    }
                    if (!activity.checkNetWork()) {
                        ((CounterActivity) activity).loadAccessUserInfo(null, null);
                        return false;
                    }
                    counterModel.loading = false;
                    return activity.showNetProgress(null);
                }

                @Override
                public void onResult(Object result, Serializable extra) {
                    PayConfig accountInfo = (PayConfig) result;
                    // A null result or one without pay channels is reported through logMessage
                    // with code 1; otherwise loading is dismissed and payType picks the branch, so
                    // payType 2 goes through showOptions and its enabled check.
                    if (accountInfo == null || ListUtil.isEmpty(accountInfo.payChannelList)) {
                        this.logMessage(1, "");
                    } else {
                        dismissLoading();
                        if (payType == 0) {
                            showOptionsAfterPay(accountInfo);
                        } else if (2 == payType) {
                            showOptions(accountInfo);
                        } else {
                            resetAndClearFragments(accountInfo);
                        }
                    }
                }

                @Override
                public void logEvent(int event, String operation, String message) {
                    // After the base handling, marks the payment failed and passes the event
                    // message to the activity.
                    super.logEvent(event, operation, message);
                    if (counterModel != null && activity != null) {
                        counterModel.payStatus = "JDP_PAY_FAIL";
                        ((CounterActivity) activity).loadAccessUserInfo(null, message);
                    }
                }

                @Override
                public void reportDetail(String event, String operation, Object detail) {
                    // Same as logEvent but passes the operation string to the activity.
                    super.reportDetail(event, operation, detail);
                    if (counterModel != null && activity != null) {
                        counterModel.payStatus = "JDP_PAY_FAIL";
                        ((CounterActivity) activity).loadAccessUserInfo(null, operation);
                    }
                }

                @Override
                public void release() {
                    // Counterpart of isReady: hides the progress and sets loading back to true,
                    // only when an activity is present.
                    if (activity != null) {
                        ((CounterActivity) activity).dismissProgress();
                        if (counterModel != null) {
                            counterModel.loading = true;
                        }
                    }
                }
            });
        }
    }
}
