/*
 * Drives the account-security page from a shared PayData and the current PayWayResultData,
 * deciding whether the view shows the opened or closed state. Opening hands off to the display
 * page through PayWayController. Closing either goes to the setting page when a check is required,
 * or runs risk validation whose encrypted data is sent in a smallFreeSwitch request. A successful
 * result updates PayData and may pop back to PaySetPayWayFragment; a verify failure shows a
 * control dialog or reloads user info; a network failure marks the pay way as failed and shows a
 * toast.
 */
package com.talrinor.payment.quanotor.payway.accountsecurity;

import android.text.TextUtils;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.payset.PayWayController;
import com.talrinor.payment.quanotor.payway.PaySetPayWayFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

/**
 * Presenter of AccountSecurity
 */
public class AccountSecurityPresenter implements AccountSecurityContract.Presenter {
    /**
     * Shared with PayWayController and the host activity; this class writes payWay, loading, the
     * UI back flags and the free-check parameters on it.
     */
    private PayData payState;

    private AccountSecurityContract.View2 view;

    /**
     * Decides the open state, the close-check rule, the remark and the biz token key; replaced
     * from payState after each successful switch.
     */
    private PayWayResultData payWayResult;

    public AccountSecurityPresenter(PayData payState, PayWayResultData payWayResult,
                                    AccountSecurityContract.View2 view) {
        this.payState = payState;
        this.payWayResult = payWayResult;
        this.view = view;
        // Links the view back to this presenter so the fragment's onResume can call onUpdate; the
        // view must be non-null.
        view.setPresenter(this);
    }

    /**
     * Handle and process success information
     */
    private void handlePayResult(PayWayResultData resultData, String warnMsg) {
        // Hides the progress before any early return, so a missing activity or result still leaves
        // no spinner.
        if (view != null && view.isValid()) {
            view.onUpdate();
        }
        if (view.getHostActivity() == null || payState.processor == null) {
            return;
        }
        if (resultData == null) {
            return;
        }
        PayWayController controller;
        // A JDP_CHECKPWD next step sends the user to the setting page and skips storing the
        // result, the back handling and the toast.
        if ("JDP_CHECKPWD".equals(resultData.getNextStep())) {
            controller = new PayWayController(view.getHostActivity(), payState);
            controller.openSettingFragment(view.getHostActivity());
        } else {
            controller = new PayWayController(view.getHostActivity(), payState);
            payState.setPayWayResult(resultData);
            // Re-reads the result from payState's pay info, not from resultData, so later isOpen
            // and refreshView calls use whatever payState now holds.
            payWayResult = payState.getPayInfo().getPayWayResultData();
            controller.saveRemark(resultData);
            // Each back flag is consumed once: it is cleared after popping to
            // PaySetPayWayFragment. Open is checked first, so if both flags are set only the open
            // flag is cleared now.
            if (payState.getUiState().isBackAfterOpen()) {
                ((CounterActivity) view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class, payState);
                payState.getUiState().setBackAfterOpen(false);
            } else if (payState.getUiState().isBackAfterClose()) {
                ((CounterActivity) view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class,
                        payState);
                payState.getUiState().setBackAfterClose(false);
            }
            // The warning only appears on the non-password branch, after any navigation.
            if (!TextUtils.isEmpty(warnMsg)) {
                CPToast.makeDefaultText(warnMsg).show();
            }
        }
    }

    /**
     * handle Control Info
     */
    private void handleControlInfo(String msg, ControlInfo controlInfo) {
        if (view.getHostActivity() == null) {
            return;
        }
        // With no control list the message is toasted and user info reloaded; otherwise the
        // control is reported and a dialog is shown whose dismissal returns to the setting page.
        if (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList)) {
            CPToast.makeDefaultText(msg).show();
            ((CounterActivity) view.getHostActivity()).loadAccessUserInfo(null, null);
        } else {
            ((CounterActivity) view.getHostActivity()).reportControlDialog(controlInfo);
            final ErrorDialogHelper helper = new ErrorDialogHelper(view.getHostActivity());
            helper.setListener(new ErrorDialogHelper.Listener() {

                @Override
                public void onBeforeShow() {
                }

                @Override
                public void onButtonInfo(CheckErrorInfo info) {
                    helper.handleLink(info.btnLink);
                }

                @Override
                public void onDismissed() {
                    PayWayController controller = new PayWayController(view.getHostActivity(), payState);
                    if (view.getHostActivity() != null) {
                        controller.openSettingFragment(view.getHostActivity());
                    }
                }

            });
            // Both controlInfo and helper are non-null here, so showControlDialog takes its dialog
            // branch, not the toast.
            showControlDialog(msg, controlInfo, helper);
        }
    }

    /**
     * The order matters: refreshView writes to the views that bindViews has just looked up.
     */
    @Override
    public void onUpdate() {
        view.initTitleBar();
        view.bindViews();
        refreshView();
    }

    /**
     * Submit the small free switch request with the signed risk data
     */
    private void startSmallFreePay(String tdData) {
        if (view.getHostActivity() == null) {
            return;
        }
        // Without check parameters no request is possible, so the pay way is marked JDP_QUERY_FAIL
        // and user info is reloaded.
        if (payState.getFreeCheckParam() == null) {
            payState.payWay = "JDP_QUERY_FAIL";
            ((CounterActivity) view.getHostActivity()).loadAccessUserInfo(null, null);
        } else {
            // The shared parameter object is filled in place, so these values remain on payState
            // after the request.
            payState.getFreeCheckParam().setPayWayType("smallfree");
            payState.getFreeCheckParam().setTdSignedData(tdData);
            payState.getFreeCheckParam().setPin(payState.processor.getCPSmallFreeParam().getPin());
            // The token key comes from the current payWayResult and is added only when payState
            // reports a biz token.
            if (payState.hasBizToken()) {
                payState.getFreeCheckParam().setBizTokenKey(payWayResult.getBizTokenKey());
            }
            payState.getFreeCheckParam().setSessionKey(CoreConstants.sessionKey);
            payState.getFreeCheckParam().setMode(CoreConstants.mode);
            PayWayController controller = new PayWayController(view.getHostActivity(), payState);
            CounterApi api = new CounterApi(view.getHostActivity());
            // Results come back through the handler below, whose success and verify-failure paths
            // go to handlePayResult and handleControlInfo.
            api.smallFreeSwitch(controller.buildSmallFreeSwitchParam(payState.getFreeCheckParam()), new TypedResultHandler() {

                protected void handleSuccess(PayWayResultData resultData, String msg,
                                             ControlInfo controlInfo) {
                    handlePayResult(resultData, msg);
                }

                protected void handleVerifyFailure(String msg, ControlInfo controlInfo) {
                    handleControlInfo(msg, controlInfo);
                }

                @Override
                protected void onFailure(int errorCode, String errorMsg) {
                    // Refreshes the page, records the failure as JDP_QUERY_FAIL so the shared
                    // state reflects it, then toasts the server message.
                    if (view == null || payState == null) {
                        return;
                    }
                    if (view.isValid()) {
                        view.onUpdate();
                    }
                    super.onFailure(errorCode, errorMsg);
                    payState.payWay = "JDP_QUERY_FAIL";
                    CPToast.makeDefaultText(errorMsg).show();
                }

                @Override
                protected void onInternalVerifyFailure(String failureReason) {
                }

                @Override
                protected void onFinish() {
                    if (payState == null || view == null) {
                        return;
                    }
                    // Sets loading to true here and to false in onStart.
                    payState.loading = true;
                    if (view.isValid()) {
                        view.onUpdate();
                    }
                }

                @Override
                protected boolean onStart() {

                    payState.loading = false;
                    // With no view the request still starts; otherwise the view's progress result
                    // decides.
                    return (view != null) ? view.checkInput(null) : true;
                }

                @Override
                protected void onSuccess(Object data, Object msg, Object controlInfo) {
                    // The untyped values are cast to their expected types; a different type throws
                    // ClassCastException.
                    handleSuccess((PayWayResultData) data, (String) msg, (ControlInfo) controlInfo);
                }

                @Override
                protected void onVerifyFailure(Object failureReason, Object controlInfo) {
                    handleVerifyFailure((String) failureReason, (ControlInfo) controlInfo);
                }
            });


        }
    }

    /**
     * Synchronized on this presenter, so only one call at a time can reach the risk service.
     * Result code 0 hands the encrypted data to startSmallFreePay; any other code shows the risk
     * error dialog. Exceptions thrown while starting validation are only logged.
     */
    public synchronized void startRiskValidation(final String clickYZ) {
        try {
            if (view.getHostActivity() == null) {
                return;
            }
            CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getHostActivity(),
                    view.getHostActivity().getResources().getString(R.string.app_name), "", clickYZ,
                    new IEncryptCompletionBlock() {

                        @Override
                        public void getEncryptedData(int resultCode, String encryptedData) {
                            QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                            if (resultCode == 0) {
                                startSmallFreePay(encryptedData);
                            } else {
                                view.showRiskError();
                            }
                        }
                    });
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "riskException:" + e.getMessage());
        }
    }

    /**
     * Show control dialog
     */
    public void showControlDialog(String msg, ControlInfo controlInfo,
                                  final ErrorDialogHelper helper) {
        // Falls back to a plain toast of msg when there is nothing to build a dialog from.
        if (controlInfo == null || helper == null) {
            CPToast.makeDefaultText(msg).show();
        } else {
            helper.showControlDialog(controlInfo);
        }
    }

    @Override
    public void showProtocol() {
        // Only opens the browser when payState reports a protocol address; otherwise the tap does
        // nothing.
        if (isProtocolEnabled()) {
            view.openBrowser(payState.getPayInfo().getPayWayResultData().getProtocolUrl());
        }
    }

    @Override
    public void openAccount() {
        if (view.getHostActivity() != null) {
            // Records the open intent in shared UI state before opening the display page.
            payState.getUiState().setOpenSmallFree(true);
            PayWayController controller = new PayWayController(view.getHostActivity(), payState);
            controller.openDisplayFragment(view.getHostActivity());
        }
    }

    @Override
    public void closeAccount() {
        // With no result data the tap is only logged and nothing changes on screen.
        if (payWayResult == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mWayResultData is null");
        } else {
            // Marks the operation as close for either branch; assumes freeCheckParam is non-null
            // here, unlike startSmallFreePay, which checks it.
            payState.getFreeCheckParam().setOpType("close");
            if (shouldCheckOnClose()) {
                PayWayController controller;
                if (view.getHostActivity() != null) {
                    controller = new PayWayController(view.getHostActivity(), payState);
                    controller.openSettingFragment(view.getHostActivity());
                }
            } else {
                // If don't need current page interactive verification
                startRiskValidation("TDSDK_TYPE_PAYVERIFY_QUERY");
            }
        }
    }

    /**
     * Judge whether the protocol can be shown
     */
    public boolean isProtocolEnabled() {
        // A null payState counts as having no protocol.
        return (payState != null ? payState.hasProtocolUrl() : false);
    }

    public void refreshView() {
        // The limit remark is shown only in the opened state.
        if (isOpen()) {
            view.showOpenState();
            view.showOpenLimit(payWayResult.getRemark());
        } else {
            view.showCloseState();
        }
        view.showBottomLogo(getBottomDesc());
    }

    /**
     * Get small free open status
     */
    public boolean isOpen() {
        // A missing result is treated as closed, so the page shows the opening layout.
        return (payWayResult != null ? payWayResult.isOpen() : false);
    }

    public boolean shouldCheckOnClose() {
        // A missing result defaults to requiring a check, the stricter path for closing.
        return (payWayResult != null ? payWayResult.isCloseShouldCheck() : true);
    }

    private String getBottomDesc() {
        // Returns "" when no bottom address exists, which showBottomLogo then ignores.
        return (payState != null && payState.hasPayBottomDesc()) ? payState.getPayInfo().payBottomDesc : "";
    }
}
