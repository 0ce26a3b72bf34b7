/*
 * Drives the password-check screen and sends the small-free switch request. Once constructed, the
 * presenter registers itself with the view, and each onUpdate rebuilds the view in a fixed order.
 * Verification runs as a chain: verifyPayPwd asks the risk service for signed data, a zero result
 * code hands that data to submitPayRequest, and submitPayRequest completes the counter's shared
 * free-check parameters before calling CounterApi. The request's callbacks lead to onPayResult on
 * success, to onRiskControl on verify failures, or to a failure toast. The counter object is state
 * shared with the view, since it holds the passwords the fragment saved. payWayResult is replaced
 * after a success and decides which password mode applies.
 */
package com.talrinor.payment.quanotor.smallfree.verify;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.payset.PayWayController;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.payway.PaySetPayWayFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.talrinor.payment.quanotor.widget.input.CPXPasswordInput;

public class SmallFreeCheckPresenter implements CheckContract.CheckPresenter {
    private CheckContract.CheckView view;
    private PayData counter;
    /**
     * Its check type chooses between the mobile and PC modes; onPayResult replaces it with the
     * counter's copy after a success.
     */
    private PayWayResultData payWayResult;

    public SmallFreeCheckPresenter(@NonNull CheckContract.CheckView view, @NonNull PayData counter, @NonNull PayWayResultData payWayResult) {
        this.view = view;
        this.counter = counter;
        this.payWayResult = payWayResult;
        // Registering here means the view already holds this presenter by the time its onResume
        // calls onUpdate.
        this.view.setPresenter(this);
    }

    @Override
    public void onUpdate() {
        // The order matters: initViews wires a listener onto the title bar image, and the mode and
        // logo steps use views that initViews assigns.
        this.view.initTitleBar();
        this.view.initViews();
        dispatchCheckMode();
        this.view.showLogo(getBottomDesc());
    }

    @Override
    public void saveMobilePwd(CPMobilePwdInput mobilePwdInput) {
        // Trims the input and writes it into the counter's free-check parameters, which
        // submitPayRequest later sends.
        counter.getFreeCheckParam().setMobilePwd(mobilePwdInput.getText().toString().trim());
    }

    @Override
    public void savePcPwd(CPXPasswordInput pcPwdInput) {
        // Reads the inner edit of the PC input, because that edit holds the typed text.
        counter.getFreeCheckParam().setPcPwd(pcPwdInput.getEdit().getText().toString().trim());
    }

    /**
     * 发起风控请求
     *
     * @param tdTypeQuery 查询类型
     */
    public synchronized void startRiskCheck(final String tdTypeQuery) {
        try {
            // Without a host activity nothing is requested and no prompt appears.
            if (this.view.getHostActivity() != null) {
                CPActivity.mJDTDRiskService.payRiskValidationWithData(this.view.getHostActivity(), this.view.getHostActivity().getResources().getString(R.string.app_name), "", tdTypeQuery, new IEncryptCompletionBlock() {
                    @Override
                    public void
                    getEncryptedData(final int resultCode, final String encryptedData) {
                        QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                        // For example, result code 0 passes encryptedData on as the signed data
                        // for the request, while any other code, such as 1, opens the risk error
                        // dialog instead.
                        if (resultCode == 0) {
                            submitPayRequest(encryptedData);
                        } else {
                            showRiskErrorDialog();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // 风控调用异常时忽略
        }
    }

    @Override
    public void verifyPayPwd() {
        // Both modes use the same query type, so the matching password must already be saved
        // before this call.
        startRiskCheck("TDSDK_TYPE_PAYVERIFY_QUERY");
    }

    //发起支付成功后的操作
    private void onPayResult(PayWayResultData data, String message) {
        // With no view or no host activity the result is dropped entirely.
        if (this.view != null && this.view.getHostActivity() != null) {
            PayWayController controller = new PayWayController(this.view.getHostActivity(), counter);
            if (!TextUtils.isEmpty(message)) {
                CPToast.makeDefaultText(message).show();
            }
            if (this.view.isValid()) {
                this.view.onUpdate();
            }
            // Refreshing payWayResult keeps later check-type queries in line with the newest
            // result.
            if (this.counter.processor != null) {
                this.counter.setPayWayResult(data);
                this.payWayResult = this.counter.getPayInfo().getPayWayResultData();
                controller.saveRemark(data);
            }
            // The first matching flag wins. If both the setting flag and the need-back flag are
            // set, only the first branch runs and the need-back flag is not reset. When no flag is
            // set, the screen stays where it is.
            if (this.counter.getUiState().isFromPayWaySetting()) {
                ((CounterActivity) this.view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class, counter);
            } else if (this.counter.getUiState().isNeedBackToPayWay()) {
                ((CounterActivity) this.view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class, counter);
                this.counter.getUiState().setNeedBackToPayWay(false);
            } else if (this.counter.getUiState().isFromOpenSmallFree()) {
                // The success toast appears only when the result reports the switch as open; user
                // info is reloaded either way.
                if (data.isOpen()) {
                    CPToast.makeDefaultPictureText(this.view.getHostActivity().getString(R.string.jdpay_common_custom_toast_set_success), R.drawable.jdpay_custom_toast_success).show();
                }
                ((CounterActivity) this.view.getHostActivity()).loadAccessUserInfo(null, null);
            }
        }
    }

    //风控返回逻辑处理
    private void onRiskControl(String message, ControlInfo controlInfo) {
        if (this.view.getHostActivity() != null) {
            // A control list that is present and non-empty gets a reported dialog; a null control
            // info, as sent by onInternalVerifyFailure, or an empty list only shows the message as
            // a toast.
            if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
                ((CounterActivity) this.view.getHostActivity()).reportControlDialog(controlInfo);
                final ErrorDialogHelper dialogHelper = new ErrorDialogHelper(this.view.getHostActivity());
                dialogHelper.setListener(new ErrorDialogHelper.Listener() {
                    @Override
                    public void onBeforeShow() {

                    }

                    @Override
                    public void onButtonInfo(CheckErrorInfo buttonInfo) {
                        dialogHelper.handleLink(buttonInfo.btnLink);
                    }

                    @Override
                    public void onDismissed() {
                        // Closing the control dialog empties both inputs so the user types the
                        // password again.
                        clearPwdInputs();
                    }
                });
                showControlDialog(message, controlInfo, dialogHelper);
            } else {
                CPToast.makeDefaultText(message).show();
            }
        }
    }

    /**
     * 发起支付请求
     *
     * @param signData 风控签名数据
     */
    private void submitPayRequest(final String signData) {
        if (this.view.getHostActivity() != null) {
            // Without parameters no request is sent: the status is marked as failed and user info
            // is reloaded instead.
            if (this.counter.getFreeCheckParam() == null) {
                this.counter.payStatus = "JDP_PAY_FAIL";
                ((CounterActivity) this.view.getHostActivity()).loadAccessUserInfo(null, null);
                return;
            }
            this.counter.getFreeCheckParam().setPayWayType("smallfree");
            this.counter.getFreeCheckParam().setTdSignedData(signData);
            this.counter.getFreeCheckParam().setPin(this.counter.processor.getCPSmallFreeParam().getPin());

            // An empty token in the result keeps whatever token the parameters already held.
            if (!TextUtils.isEmpty(this.payWayResult.getBizTokenKey())) {
                this.counter.getFreeCheckParam().setBizTokenKey(this.payWayResult.getBizTokenKey());
            }
            this.counter.getFreeCheckParam().setSessionKey(CoreConstants.sessionKey);
            this.counter.getFreeCheckParam().setMode(CoreConstants.mode);
            PayWayController controller = new PayWayController(this.view.getHostActivity(), counter);
            if (this.view.getHostActivity() != null) {
                new CounterApi(this.view.getHostActivity()).smallFreeSwitch(controller.buildSmallFreeSwitchParam(this.counter.getFreeCheckParam()), new TypedResultHandler<PayWayResultData, String, ControlInfo>() {
                    @Override
                    protected boolean onStart() {
                        boolean status = false;
                        // onStart returns true only when the host exists, the network is available
                        // and the view's checkInput returns true.
                        if (SmallFreeCheckPresenter.this.view.getHostActivity() != null && SmallFreeCheckPresenter.this.counter != null && SmallFreeCheckPresenter.this.view != null) {
                            if (SmallFreeCheckPresenter.this.view.getHostActivity().checkNetWork()) {
                                // The loading flag is cleared while the request runs, and onFinish
                                // sets it back to true.
                                SmallFreeCheckPresenter.this.counter.loading = false;
                                status = SmallFreeCheckPresenter.this.view.checkInput(null);
                            }
                        }
                        return status;
                    }

                    @Override
                    protected void onFailure(final int mResultCode, final String message) {
                        if (SmallFreeCheckPresenter.this.view != null && SmallFreeCheckPresenter.this.view.isValid()) {
                            // Hides the progress indicator before the status is marked failed and
                            // the message is shown.
                            SmallFreeCheckPresenter.this.view.onUpdate();
                        }
                        super.onFailure(mResultCode, message);
                        SmallFreeCheckPresenter.this.counter.payStatus = "JDP_PAY_FAIL";
                        CPToast.makeDefaultText(message).show();
                    }

                    @Override
                    protected void onSuccess(final PayWayResultData payResult, final String message, final ControlInfo controlInfo) {
                        onPayResult(payResult, message);
                    }

                    @Override
                    protected void onVerifyFailure(final String message, final ControlInfo controlInfo) {
                        // A verify failure carries control info that onRiskControl may turn into a
                        // dialog.
                        onRiskControl(message, controlInfo);
                    }

                    @Override
                    protected void onInternalVerifyFailure(String message) {
                        onRiskControl(message, null);
                    }

                    @Override
                    protected void onFinish() {
                        // Runs after the other callbacks, so the progress indicator is hidden and
                        // loading restored on every outcome.
                        if (SmallFreeCheckPresenter.this.view != null && SmallFreeCheckPresenter.this.view.isValid()) {
                            SmallFreeCheckPresenter.this.view.onUpdate();
                        }
                        SmallFreeCheckPresenter.this.counter.loading = true;
                    }
                });
            }
        }
    }

    private void openModifyPwdPage() {
        if (this.view.getHostActivity() == null) {
            return;
        }
        // The URL follows the check type: "pwd" opens the modify-password URL and "pcPwd" opens
        // the modify-PC-password URL, and only when that URL is present and non-empty.
        if (isPwdCheck()) {
            if (hasModifyPwdUrl()) {
                // The URL is read from the counter's pay info, not from the payWayResult field.
                String modifyPwdUrl = this.counter.getPayInfo().getPayWayResultData().getModifyPwdUrl();
                if (this.view.getHostActivity() != null && modifyPwdUrl != null) {
                    ((CounterActivity) this.view.getHostActivity()).openAccessPage(modifyPwdUrl);
                }
            }
        }
        if (isPcPwdCheck()) {
            if (hasModifyPcPwdUrl()) {
                String modifyPcPwdUrl = this.counter.getPayInfo().getPayWayResultData().getModifyPcPwdUrl();
                if (this.view.getHostActivity() != null && modifyPcPwdUrl != null) {
                    ((CounterActivity) this.view.getHostActivity()).openAccessPage(modifyPcPwdUrl);
                }
            }
        }
    }

    private boolean hasModifyPwdUrl() {
        // The null-safe chain also requires a processor; any missing link yields false instead of
        // throwing.
        return counter != null && counter.processor != null
                && counter.getPayInfo() != null
                && counter.getPayInfo().getPayWayResultData() != null
                && !TextUtils.isEmpty(counter.getPayInfo().getPayWayResultData().getModifyPwdUrl());
    }

    private boolean hasModifyPcPwdUrl() {
        return counter != null && counter.processor != null
                && counter.getPayInfo() != null
                && counter.getPayInfo().getPayWayResultData() != null
                && !TextUtils.isEmpty(counter.getPayInfo().getPayWayResultData().getModifyPcPwdUrl());
    }

    @Override
    public void openModifyPwd() {
        openModifyPwdPage();
    }

    @Override
    public void clearPwdInputs() {
        this.view.clearInputs();
    }

    @Override
    public boolean isPcPwdCheck() {
        // Case-sensitive exact match, so any other check type, including null, makes both this and
        // isPwdCheck return false.
        return "pcPwd".equals(this.payWayResult.getCheckType());
    }

    @Override
    public boolean isPwdCheck() {
        return "pwd".equals(this.payWayResult.getCheckType());
    }

    @Override
    public boolean isResultMissing() {
        return payWayResult == null;
    }

    private String getBottomDesc() {
        // Yields "" when the counter is null or has no bottom description, and the view then
        // leaves the logo untouched.
        return counter != null && counter.hasPayBottomDesc() ? counter.getPayInfo().payBottomDesc : "";
    }

    public void dispatchCheckMode() {
        // When the check type is neither "pwd" nor "pcPwd", neither mode is shown.
        if (isPwdCheck()) {
            this.view.showMobilePwdMode();
        } else if (isPcPwdCheck()) {
            this.view.showPcPwdMode();
        }
    }

    /**
     * 风控监控显示界面
     *
     * @param message     无风控信息时提示的文案
     * @param controlInfo 风控信息
     */
    public void showControlDialog(final String message, final ControlInfo controlInfo, final ErrorDialogHelper dialogHelper) {
        // A dialog needs both the control info and a helper; if either is missing, the plain
        // message toast is used.
        if (controlInfo != null && dialogHelper != null) {
            dialogHelper.showControlDialog(controlInfo);
        } else {
            CPToast.makeDefaultText(message).show();
        }
    }

    public void showRiskErrorDialog() {
        try {
            // A null host makes the resource lookups throw, and the catch only logs it, so no
            // dialog appears.
            final ConfirmDialog dialog = new ConfirmDialog((CounterActivity) this.view.getHostActivity());
            dialog.setMessage(((CounterActivity) this.view.getHostActivity()).getResources().getString(R.string.jdpay_small_free_risk_sdk_erro));
            dialog.setOkButton(((CounterActivity) this.view.getHostActivity()).getResources().getString(R.string.jdpay_small_free_risk_erro_close), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Closing the dialog reloads user info, leaving this screen without a new
                    // password attempt.
                    if (SmallFreeCheckPresenter.this.view.getHostActivity() != null) {
                        ((CounterActivity) SmallFreeCheckPresenter.this.view.getHostActivity()).loadAccessUserInfo(null, null);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, "Exception:" + e.getMessage());
        }
    }
}
