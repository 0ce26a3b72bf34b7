/*
 * Drives the set-password screen and the hand-off to the pay result. The presenter binds itself to
 * the view when constructed. onUpdate rebinds the view's title, tips and input, and
 * onPasswordConfirmed sends the confirmed password with the session token and order pay parameters
 * through CounterApi. Success and user cancellation both go through navigateToResult, which clears
 * the need-set flag and routes to the pay result or the real-name success screen. The shared
 * PayData is changed here: displayInfo, payStatus and the need-set flag are written before
 * navigation.
 */
package com.talrinor.payment.quanotor.counter.ui.setpassword;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.realnamesuccess.RealNameSuccessFragment;
import com.talrinor.payment.quanotor.counter.ui.realnamesuccess.RealNameSuccessModel;
import com.talrinor.payment.quanotor.counter.ui.realnamesuccess.RealNameSuccessPresenter;
import com.talrinor.payment.quanotor.widget.CPToast;

public class SetPasswordPresenterImpl implements SetPasswordContract.SetPasswordPresenter {

    private final SetPasswordContract.SetPasswordView view;

    private PayData paymentModel;

    private String sessionToken;


    public SetPasswordPresenterImpl(SetPasswordContract.SetPasswordView view,
                                    String sessionToken, PayData paymentModel) {

        this.view = view;
        this.paymentModel = paymentModel;
        // The view stores this presenter during construction, so creating the presenter is enough
        // to wire it to the fragment.
        view.setPresenter(this);
        this.sessionToken = sessionToken;
    }

    private void handleSuccessResult(PayResultData2 resultData) {
        paymentModel.displayInfo = resultData;
        paymentModel.payStatus = "JDP_PAY_SUCCESS";

        // When the data fails isDataValid no screen is started, and only the model fields set
        // above have changed.
        if (RealNameSuccessModel.isDataValid(paymentModel)) {
            final RealNameSuccessModel realNameSuccessModel = RealNameSuccessModel.create(paymentModel);

            RealNameSuccessFragment fragment = RealNameSuccessFragment.newInstance();
            // The presenter is created for the fragment but is not kept by this class.
            new RealNameSuccessPresenter(fragment, realNameSuccessModel);
            if (view.getHostActivity() != null) {
                view.getHostActivity().startFirstFragment(fragment);
            }
        }
    }

    @Override
    public void onUpdate() {
        view.initTitleBar();
        view.refreshTip();
        view.bindInput();
        view.bindLayoutClick();
    }

    @Override
    public void onPasswordConfirmed(String password) {
        // Without a session token or a host activity no request is sent and the user sees nothing.
        if (sessionToken != null && view.getHostActivity() != null) {
            new CounterApi(view.getHostActivity()).dismiss(password, sessionToken,
                    paymentModel.getOrderPayParam(), new ResultHandler<Void>() {
                        @Override
                        protected boolean onStart() {
                            return view.checkInput(null);
                        }

                        @Override
                        protected void onSuccess(Void aVoid, String rl) {
                            if (view.isValid()) {
                                navigateToResult();
                            }
                        }

                        @Override
                        protected void onFailure(int rcd, String msg) {
                            CPToast.makeDefaultText(msg).show();
                        }

                        @Override
                        protected void onVerifyFailure(String vplResponse) {
                            CPToast.makeDefaultText(vplResponse).show();
                        }

                        // On finish, progress is dismissed and the field is cleared, but the
                        // fragment stays in its confirmation step with the first entry kept, so
                        // the next six digits are compared with it again.
                        @Override
                        protected void onFinish() {
                            view.onUpdate();
                            view.clearPasswordInput();
                        }

                        protected void onSMS(Void aVoid, String smsInfo) {
                            // 不处理短信回调
                        }
                    });
        }
    }

    @Override
    public void onCancelSetPassword() {
        navigateToResult();
    }

    /**
     * 设置完成或取消后跳转到支付结果
     */
    public void navigateToResult() {
        if (view.getHostActivity() != null) {
            // The need-set flag is cleared on both the success and the cancel path before the
            // destination is chosen.
            paymentModel.displayInfo.displayData.setNeedSet(false);

            // A finished payment always goes to the pay result. Otherwise an auth result goes to
            // the real-name success screen, and every other case falls back to the pay result.
            if (paymentModel.payFinished) {
                ((CounterActivity) view.getHostActivity()).handlePayResult(paymentModel.displayInfo);
            } else if (paymentModel != null && paymentModel.displayInfo != null
                    && paymentModel.displayInfo.displayData != null
                    && paymentModel.displayInfo.displayData.isAuthResult()) {
                // 当前用户已经认证
                handleSuccessResult(paymentModel.displayInfo);
            } else {
                ((CounterActivity) view.getHostActivity()).handlePayResult(paymentModel.displayInfo);
            }
        }
    }

}
