/*
 * Drives the long-password check. onUpdate sets up the view with the modify-password URL.
 * submitPassword sends the password, with the model's bizTokenKey and pay parameter, through
 * CounterApi. On success it moves to a SetPasswordFragment. On failure it shows the reason and
 * either leaves the screen or keeps the returned controls.
 */
package com.talrinor.payment.quanotor.counter.ui.checkpwd;

import android.text.TextUtils;

import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.setpassword.SetPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setpassword.SetPasswordPresenterImpl;

public class CheckPwdPresenterImpl implements CheckPwdContract.Presenter {
    protected final CheckPwdContract.View2 view;
    protected final CheckLongPwdModel model;
    protected final PayData payFlow;

    /**
     * The model should have passed initData already; otherwise null token and params are sent.
     */
    public CheckPwdPresenterImpl(final CheckPwdContract.View2 view, final CheckLongPwdModel model,
                                 final PayData payFlow) {
        this.view = view;
        this.model = model;
        this.payFlow = payFlow;
    }

    @Override
    public void onUpdate() {
        // Called on each resume of the fragment; getPayInfo and its url must be non-null here.
        final String modifyUrl = payFlow.getPayInfo().url.modifyPcPwdUrl;
        view.setupViews(modifyUrl);
    }

    @Override
    public void handleControlClick(final ControlInfo controlInfo, final CheckErrorInfo errorInfo) {
        // Runs the control's action with the current fragment and the pay info built from the
        // default pay channel of payFlow.
        controlInfo.onButtonClick(view.getBaseFragment(),
                errorInfo, payFlow, PayInfo.getPayInfoWithDefaultPayChannel(payFlow));
    }

    @Override
    public void submitPassword() {
        final String password = view.getPassword();
        // An empty or null password sends no request and gives no feedback.
        if (!TextUtils.isEmpty(password)) {
            final CounterApi api = new CounterApi(view.getCPActivity());

            api.checkLongPwd(password, model.getBizTokenKey(), model.getPayParam(), new TypedResultHandler<Void, String, ControlInfo>() {
                @Override
                protected boolean onStart() {
                    // Opens the fragment's progress before the request goes out.
                    view.checkInput(null);
                    return true;
                }

                @Override
                protected void onFailure(final int what, final String msg, final ControlInfo controlInfo) {
                    handleFailure(what, msg, controlInfo);
                }

                @Override
                protected void onVerifyFailure(final String msg, final ControlInfo controlInfo) {
                    handleVerifyFailure(msg, controlInfo);
                }

                @Override
                protected void onInternalVerifyFailure(final String msg) {
                    // Internal verify failures carry no controls, so the message is only toasted.
                    view.showControlInfo(msg, null);
                }

                @Override
                protected void onSuccess(final Void result, final String resultMsg, final ControlInfo controlInfo) {
                    handleSuccess(result, resultMsg, controlInfo);
                }

                protected void handleFailure(final int what, final String msg, final ControlInfo controlInfo) {
                    // Any returned controls are dropped; the message is toasted and the activity
                    // goes back to an earlier fragment.
                    view.showControlInfo(msg, null);
                    if (view.getCPActivity() != null) {
                        view.getCPActivity().backToFragment();
                    }
                }

                /**
                 *验证未通过后直接把原因显示出来，保留影响流程的控件事件。
                 */
                protected void handleVerifyFailure(final String msg, final ControlInfo controlInfo) {
                    // Keeps the controls, so the dialog can offer flow actions, but only while the
                    // fragment is still added.
                    if (view.isValid()) {
                        view.showControlInfo(msg, controlInfo);
                    }
                }

                protected void handleSuccess(final Void aVoid, final String msg, final ControlInfo controlInfo) {

                    final SetPasswordFragment fragment = SetPasswordFragment.newInstance();
                    // The new presenter is not kept here; it is built only with the fragment and
                    // the same token that initData stored in the model.
                    new SetPasswordPresenterImpl(fragment,
                            payFlow.displayInfo.displayData.getPaySetInfo().getBizTokenKey(),
                            payFlow);
                    if (view.getCPActivity() != null) {
                        // The set-password screen is only pushed while the view still has an
                        // activity.
                        view.getCPActivity().startFragment(fragment);
                    }
                }

                @Override
                protected void onFinish() {
                    // Both the progress and the typed password are cleared here, whatever the
                    // outcome of the request.
                    view.dismissLoading();
                    view.clearPassword();
                }
            });
        }
    }
}
