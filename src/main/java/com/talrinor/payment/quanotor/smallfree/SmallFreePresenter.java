/*
 * Drives the limit screen from a PayData model and a PayWayResultData. onUpdate rebuilds the title
 * bar, views and list, then shows the logo; selectItem stores the tapped option's pid as the open
 * id and redraws. submit writes op type "open" and that id into the free-check parameters, then
 * either opens the setting fragment or runs the risk-service call, whose encrypted data goes to
 * submitSmallFree. That method sends the switch request; a success is routed by handleResult using
 * UI state flags, and verify failures go to handleError as a dialog or a toast.
 */
package com.talrinor.payment.quanotor.smallfree;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.payset.PayWayController;
import com.talrinor.payment.quanotor.payway.PaySetPayWayFragment;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

public class SmallFreePresenter implements SmallFreeContract.Presenter {

    /**
     * The constructor registers this presenter with the view, so it is set before the fragment
     * creates its view.
     */
    private final SmallFreeContract.View view;
    private final PayData counterModel;

    /**
     * Working copy whose open id is changed by selectItem and read by submit; handleResult
     * replaces it with the copy stored in PayData.
     */
    private PayWayResultData payWayResult;

    public SmallFreePresenter(@NonNull SmallFreeContract.View view, @NonNull PayData payData, @NonNull PayWayResultData payWayResult) {
        this.counterModel = payData;
        this.view = view;
        this.payWayResult = payWayResult;
        this.view.setPresenter(this);
    }

    /**
     * 处理支付结果
     *
     * @param result
     * @param msg
     */
    private void handleResult(PayWayResultData result, String msg) {
        if (view == null) {
            return;
        }
        // Dismisses the progress only while the fragment is attached.
        if (view.isValid()) {
            view.onUpdate();
        }

        if (view.getHostActivity() == null) {
            return;
        }

        PayWayController controller = new PayWayController(view.getHostActivity(), counterModel);
        if (counterModel.processor == null || result == null) {
            return;
        }

        String nextStep = result.getNextStep();

        // A "JDP_CHECKPWD" next step opens the setting fragment, and the result is not stored.
        if ("JDP_CHECKPWD".equals(nextStep)) {
            controller.openSettingFragment(view.getHostActivity());
            return;
        }

        // The result is stored in PayData and the field is re-read from there, so later reads see
        // the stored copy; the remark is saved through the controller.
        if (counterModel.processor != null) {
            counterModel.setPayWayResult(result);
            payWayResult = counterModel.getPayInfo().getPayWayResultData();
            controller.saveRemark(result);
        }

        // The flags are tested in order and only the first one set is acted on and cleared; for
        // example, with both click flags set, only the small-free branch runs and isClickOtherPay
        // stays true. With no flag set, no navigation happens.
        if (counterModel.getUiState().isClickSmallFree()) {
            ((CounterActivity) view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class, counterModel);
            counterModel.getUiState().setClickSmallFree(false);
        } else if (counterModel.getUiState().isClickOtherPay()) {
            ((CounterActivity) view.getHostActivity()).backToStackFragment(PaySetPayWayFragment.class, counterModel);
            counterModel.getUiState().setClickOtherPay(false);
        } else if (counterModel.getUiState().isCheckSmallFree()) {
            // The success toast appears only when the result reports the switch open; the pay
            // result is then handled with needSet turned off.
            if (result.isOpen()) {
                CPToast.makeDefaultPictureText(view.getHostActivity().getString(R.string.jdpay_common_custom_toast_set_success), R.drawable.jdpay_custom_toast_success).show();
            }
            counterModel.displayInfo.displayData.setNeedSet(false);
            ((CounterActivity) view.getHostActivity()).handlePayResult(counterModel.displayInfo);
        }
    }

    /**
     * 处理错误事件
     *
     * @param msg
     * @param control
     */
    private void handleError(String msg, ControlInfo control) {
        if (view.getHostActivity() == null) {
            return;
        }

        // A non-empty control list is reported to the host and shown as a dialog; otherwise the
        // message is shown as a toast.
        if (control != null && !ListUtil.isEmpty(control.controlList)) {
            final ErrorDialogHelper helper = new ErrorDialogHelper(view.getHostActivity());
            ((CounterActivity) view.getHostActivity()).reportControlDialog(control);
            helper.setListener(new ErrorDialogHelper.Listener() {
                @Override
                public void onDismissed() {
                }

                @Override
                public void onButtonInfo(CheckErrorInfo info) {
                    helper.handleLink(info.btnLink);
                }

                @Override
                public void onBeforeShow() {
                    // The callback runs later, when the host activity may be gone, so it is
                    // checked again.
                    if (view.getHostActivity() == null) {
                        return;
                    }
                    new PayWayController(view.getHostActivity(), counterModel).openSettingFragment(view.getHostActivity());
                }
            });
            showControlDialog(msg, control, helper);
        } else {
            CPToast.makeDefaultText(msg).show();
        }
    }

    /**
     * 提交
     *
     * @param TDData
     */
    private void submitSmallFree(String TDData) {
        if (view.getHostActivity() == null) {
            return;
        }

        // Without check parameters the pay way is marked "JDP_QUERY_FAIL" and user info is
        // reloaded instead of sending.
        if (counterModel.getFreeCheckParam() == null) {
            counterModel.payWay = "JDP_QUERY_FAIL";
            ((CounterActivity) view.getHostActivity()).loadAccessUserInfo(null, null);
            return;
        }

        // Fills the request: type "smallfree", the signed data, the pin from the processor, the
        // biz token only when PayData has one, and the session key and mode from CoreConstants.
        counterModel.getFreeCheckParam().setPayWayType("smallfree");
        counterModel.getFreeCheckParam().setTdSignedData(TDData);
        counterModel.getFreeCheckParam().setPin(counterModel.processor.getCPSmallFreeParam().getPin());
        if (counterModel.hasBizToken()) {
            counterModel.getFreeCheckParam().setBizTokenKey(payWayResult.getBizTokenKey());
        }
        counterModel.getFreeCheckParam().setSessionKey(CoreConstants.sessionKey);
        counterModel.getFreeCheckParam().setMode(CoreConstants.mode);

        final PayWayController controller = new PayWayController(view.getHostActivity(), counterModel);

        final CounterApi userApi = new CounterApi(view.getHostActivity());
        userApi.smallFreeSwitch(controller.buildSmallFreeSwitchParam(counterModel.getFreeCheckParam()), new TypedResultHandler<PayWayResultData, String, ControlInfo>() {

            @Override
            protected boolean onStart() {
                // loading is false while the request runs and set back to true in onFinish.
                counterModel.loading = false;
                return view.checkInput(null);
            }

            @Override
            protected void onSuccess(PayWayResultData result, String msg, ControlInfo controlInfo) {
                handleResult(result, msg);
            }

            @Override
            protected void onFinish() {
                counterModel.loading = true;
                if (view.isValid()) {
                    view.onUpdate();
                }
            }

            @Override
            protected void onFailure(int statusCode, String errorInfo) {
                // A failure dismisses progress, marks the pay way "JDP_QUERY_FAIL" and shows
                // errorInfo as a toast.
                if (view == null || counterModel == null) {
                    return;
                }
                if (view.isValid()) {
                    view.onUpdate();
                }
                super.onFailure(statusCode, errorInfo);
                counterModel.payWay = "JDP_QUERY_FAIL";
                CPToast.makeDefaultText(errorInfo).show();
            }

            @Override
            protected void onVerifyFailure(String msg, ControlInfo controlInfo) {
                handleError(msg, controlInfo);
            }

            @Override
            protected void onInternalVerifyFailure(String msg) {
                // Passing no control info makes handleError show a toast.
                handleError(msg, null);
            }
        });
    }

    /**
     * The text is passed to showLogo as an image URL; an empty result leaves the logo unset.
     */
    private String getBottomDescText() {
        if (counterModel != null && counterModel.hasPayBottomDesc()) {
            return counterModel.getPayInfo().payBottomDesc;
        }
        return "";
    }

    @Override
    public void onUpdate() {
        // The order matters: reloadViews looks up the list and builds the adapter that updateView
        // then fills.
        view.initTitleBar();

        reloadViews();

        updateView();

        String url = getBottomDescText();
        view.showLogo(url);

    }

    @Override
    public void selectItem(int position) {
        // The position comes from the list, which shows this same SmallFreeInfo list, so the index
        // maps to the tapped item.
        SmallFreeInfo info = payWayResult.getSmallFreeInfo().get(position);
        payWayResult.setOpenSmallFreeId(info.getPid());

        view.notifyInfoSelected(info);
        reloadViews();
        updateView();
    }

    /* 风控校验 */
    public synchronized void startRiskValidation(String TDData) {
        try {
            if (view.getHostActivity() == null) {
                return;
            }

            CPActivity.mJDTDRiskService.payRiskValidationWithData(view.getHostActivity(), view.getHostActivity().getResources().getString(R.string.app_name), "", TDData, new IEncryptCompletionBlock() {
                @Override
                public void getEncryptedData(int resultCode, String encryptedData) {
                    QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
                    // A result code of 0 sends the encrypted data with the request; any other code
                    // shows the risk error dialog.
                    if (resultCode == 0) {
                        submitSmallFree(encryptedData);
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
     * 显示风控弹框，无弹框时提示信息
     *
     * @param msg
     * @param controlInfo
     * @param dialogHelper
     */
    public void showControlDialog(String msg, ControlInfo controlInfo, ErrorDialogHelper dialogHelper) {
        // Without control info or a helper, the message is shown as a toast.
        if (controlInfo != null && dialogHelper != null) {
            dialogHelper.showControlDialog(controlInfo);
        } else {
            CPToast.makeDefaultText(msg).show();
        }
    }

    @Override
    public void submit() {
        if (view.getHostActivity() == null) {
            return;
        }

        // The open id chosen by selectItem, or null if none was tapped, is written before either
        // path runs.
        counterModel.getFreeCheckParam().setOpType("open");
        counterModel.getFreeCheckParam().setOpenSmallFreeId(payWayResult.getOpenSmallFreeId());

        // When the result asks for a check, the setting fragment is opened instead of sending the
        // request directly.
        if (payWayResult.isSwitchShouldCheck()) {
            new PayWayController(view.getHostActivity(), counterModel).openSettingFragment(view.getHostActivity());
        } else {
            startRiskValidation("TDSDK_TYPE_PAYVERIFY_QUERY");
        }
    }

    @Override
    public boolean isAvailable() {
        // True selects the full layout in the fragment, false the half layout.
        return counterModel.getUiState().isFullScreen();
    }

    public void updateView() {
        // A null result or empty list hides the list; otherwise it is filled and the chosen limit
        // text is shown.
        if (isListEmpty()) {
            view.hideList();
        } else {
            view.showPayWayResult(getPayWayResult());
            String selectedDesc = getSelectedDesc();
            view.showLimitDesc(selectedDesc);
        }
    }

    public void reloadViews ()
    {
        view.initViews();
        view.refreshList();
    }

    public boolean isListEmpty() {
        // True for a null result or a null or empty option list.
        return payWayResult == null || ListUtil.isEmpty(payWayResult.getSmallFreeInfo());
    }

    public PayWayResultData getPayWayResult() {
        // Reads the local field, which holds the selected limit and is refreshed by handleResult.
        return payWayResult;
    }

    /**
     * Only called from updateView after isListEmpty is false, so the list has items.
     */
    public String getSelectedDesc() {
        String selectedDesc = null;
        for (int i = 0; i < payWayResult.getSmallFreeInfo().size(); i++) {
            //选中某一条时，显示选中的描述
            SmallFreeInfo item = payWayResult.getSmallFreeInfo().get(i);
            // The loop does not stop at a match. For pids "a", "b", "c" with open id "b" it
            // returns b's description; with an empty open id it returns the first item's; an open
            // id matching no pid returns null.
            if (!TextUtils.isEmpty(payWayResult.getOpenSmallFreeId()) && payWayResult.getOpenSmallFreeId().equals(item.getPid())) {
                selectedDesc = item.getDesc();
            } else if (TextUtils.isEmpty(payWayResult.getOpenSmallFreeId()) && i == 0) { //未选中时，默认显示第一条的描述
                selectedDesc = item.getDesc();
            }
        }
        return selectedDesc;
    }
}
