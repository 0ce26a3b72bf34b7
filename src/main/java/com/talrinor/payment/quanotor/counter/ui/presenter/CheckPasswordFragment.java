/*
 * Drives the payment password check screen as the view side of PayContract. The presenter, set
 * through setPresenter, calls back into this fragment to look up its child views, reveal the CVV,
 * PC password or mobile password inputs, wire the confirm button and forget-password link, and
 * show loading, result and error states. onCreateView inflates the layout into rootView, and
 * showLoading needs that view before it can look up the child-view fields that most other methods
 * use. setupViews collects the visible inputs and then the confirm button into inputViews, so
 * focus and scrolling move from one entry to the next. Button presses, entered values and back or
 * cancel actions flow back to the presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.presenter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;
import com.talrinor.payment.quanotor.util.payloading.dialog.LoadingDialog;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.input.CPCVVInput;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdSmallInput;
import com.talrinor.payment.quanotor.widget.input.CPXPasswordInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入支付密码界面
 */
public class CheckPasswordFragment extends PayBaseFragment implements PayContract.View {
    private CPSecurityKeyBoard securityKeyBoard;
    private LinearLayout checkLayout;
    private FrameLayout backgroundLayout;
    private LinearLayout cvvLayout;
    private CPCVVInput cvvInput;
    private CPXPasswordInput payPwdInput;
    private CPMobilePwdInput mobilePwdInput;
    private CPMobilePwdSmallInput smallMobilePwdInput;
    private CPButton confirmButton;
    private CPTextView forgetPwdText;
    private CPTextView commonTipText;
    private SmallCircleView circleView;
    private TextView payText;
    private CPImageView logoImage;
    private CPTitleBar titleBar;
    private FrameLayout confirmLayout;
    private PayContract.Presenter presenter;
    /**
     * Holds the inputs that were visible when setupViews ran, in the order CVV, PC password, small
     * mobile password, mobile password, followed by the confirm button. Entries are only ever
     * appended in this class.
     */
    private List<View> inputViews = new ArrayList<>();
    private View rootView;
    /**
     * Called when the circle view closes, through the listener that setConfirmText installs.
     * setLoadingVisible(false) sets it so that the end of the in-page success animation calls
     * presenter.back().
     */
    private CircleFinishListener loadingCallback;

    /**
     * When currentInput asks its parent to scroll, the activity scrolls to next, which is the
     * entry after it in inputViews, so the following field comes into view. A null input gets no
     * processor.
     */
    private void bindScrollProcessor(final CPEdit currentInput, final View next) {
        if (currentInput != null) {
            currentInput.setParentScrollProcessor(new
                                                          CPEdit.ScrollProcessor() {
                                                              @Override
                                                              public void onScrollNeeded() {
                                                                  activity.scrollToView(next);
                                                              }
                                                          });
        }
    }


    /**
     * Does nothing when there is no activity or no URL. Otherwise it casts the host to
     * CounterActivity, which must be its real type, and asks it to open the page.
     */
    private void openForgetPassword(String forgetPwdUrl) {
        if (activity == null || forgetPwdUrl == null) {
            return;
        }
        ((CounterActivity) activity).openAccessPage(forgetPwdUrl);
    }

    /**
     * Asks the user to confirm cancelling the payment. The OK button only closes the dialog and
     * leaves the user on this screen, while the cancel button hands over to presenter.cancel().
     * The result is always true, so the back press counts as handled.
     */
    private boolean showCancelPayDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelButton(getResources().getString(R.string
                .jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.cancel();
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Starts the circle animation and sets the caption to the loading text.
     * setProgressVisible(false) uses it for the in-page loading state.
     */
    private void startLoadingAnimation() {
        circleView.start();
        payText.setText(R.string.pay_loading);
    }

    /**
     * Gives focus back to the first collected input after a control dialog closes. It returns
     * early when inputViews is empty or its first entry is not an EditText. The keyboard is
     * attached to that field only while the keyboard is hidden, so a keyboard that is already
     * showing keeps its current target.
     */
    private void focusFirstInput() {
        if (inputViews == null || inputViews.size() == 0 || !(inputViews.get(0) instanceof EditText)) {
            return;
        }
        if (securityKeyBoard.getVisibility() != View.VISIBLE) {
            securityKeyBoard.attachEditText((EditText) inputViews.get(0));
        }
        inputViews.get(0).requestFocus();
    }

    @Override
    public void hideProgress() {
        // Clears the PC, mobile and small mobile password fields that exist. The CVV input keeps
        // its text.
        if (payPwdInput != null) {
            payPwdInput.setText("");
        }
        if (mobilePwdInput != null) {
            mobilePwdInput.setText("");
        }
        if (smallMobilePwdInput != null) {
            smallMobilePwdInput.setText("");
        }
    }

    @Override
    public String getStringRes(int resId) {
        return activity.getString(resId);
    }

    @Override
    public void onUpdate() {
        this.dismissProgress();
    }

    @Override
    public void trackCommendPayWay(PayInfo repayInfo) {
        // Records an event only when the recommended pay way is mobilePwd or pcPwd. Any other
        // value, including null, records nothing, but repayInfo and its pay channel must
        // themselves be non-null.
        if ("mobilePwd".equals(repayInfo.getPayChannel().commendPayWay)) {
            JDPayBury.onEvent("RISK_REVERSION7");
        } else if ("pcPwd".equals(repayInfo.getPayChannel().commendPayWay)) {
            JDPayBury.onEvent("RISK_REVERSION8");
        }
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setLoadingCallback(CircleFinishListener loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * There are three cases. A message with no control buttons is shown as a toast. No message and
     * no control buttons only writes a log entry. When control buttons exist, the activity shows a
     * control dialog: it reports the dialog, calls hideSecurityKeyboard before showing it, sends each
     * button press to the presenter, and gives focus back to the first input when the dialog
     * closes.
     */
    @Override
    public void showErrorMessage(String errorMsg, final ControlInfo control) {
        // Both outer conditions treat a null control the same as an empty control list, so the
        // dialog branch runs only when at least one control button exists.
        if (!TextUtils.isEmpty(errorMsg) && (control == null || ListUtil.isEmpty(control.controlList))) {
            com.talrinor.payment.quanotor.widget.CPToast.makeDefaultText(errorMsg).show();
        } else if (control == null || ListUtil.isEmpty(control.controlList)) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "control or controlList is null");
        } else {
            ((CounterActivity) activity).reportControlDialog(control);
            ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(activity);
            errorDialogHelper.setListener(new ErrorDialogHelper.Listener() {
                @Override
                public void onBeforeShow() {
                    CheckPasswordFragment.this.hideSecurityKeyboard();
                }

                @Override
                public void onButtonInfo(CheckErrorInfo info) {
                    if (presenter != null) {
                        presenter.handleButtonClick(control, info);
                    }
                }

                @Override
                public void onDismissed() {
                    CheckPasswordFragment.this.focusFirstInput();
                }
            });
            ((CounterActivity) activity).showControlDialog(errorMsg, control, errorDialogHelper);
        }
    }

    @Override
    public void showResult(String title, String hint) {

        // Hides the keyboard before showing the non-full-screen loading dialog with the title and
        // hint. Any exception from the dialog is logged and not rethrown.
        hideSecurityKeyboard();
        try {
            LoadingDialog.fullScreen = false;//不是全屏
            LoadingDialog.showWithTitle(activity, title);
            LoadingDialog.showHint(hint);
        } catch (Exception e) {
            QuanoTorLog.error("PayCheckPasswordFragment loadingShowOrAnimationStart crash" + e.getMessage());
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean checkInput(String url) {
        // Returns whatever the base class's showProgress reports for this URL.
        return showProgress(url);
    }

    @Override
    public void setTipText(final String forgetPwdUrl) {
        // Sets up PC password entry. It shows the field with its hint, attaches the security
        // keyboard, binds the confirm button to the field, and shows the forget-password link,
        // which opens forgetPwdUrl.
        JDPayBury.onEvent("SHORT_PASSWORD_VERIFY4");
        payPwdInput.setVisibility(View.VISIBLE);
        payPwdInput.setHint(activity.getString(R.string.jdpay_counter_pc_paypwd_check_hint));
        payPwdInput.setKeyText("");
        payPwdInput.setKeepleft(true);
        securityKeyBoard.attachEdit(payPwdInput.getEdit());
        // Above API level 25 (N_MR1), the inner edit is also attached as an EditText. The cast
        // relies on getEdit returning an EditText.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            securityKeyBoard.attachEditText((EditText) payPwdInput.getEdit());
        }
        confirmButton.bindInput(payPwdInput);
        forgetPwdText.setVisibility(View.VISIBLE);
        forgetPwdText.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgetPassword(forgetPwdUrl);
            }
        });
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Hides the keyboard in both cases. When visible is true it shows the loading dialog; when
        // false it disables the confirm button and runs the circle animation on the page instead.
        // Exceptions are only logged.
        hideSecurityKeyboard();
        try {
            if (visible) {
                LoadingDialog.fullScreen = false;//不是全屏
                LoadingDialog.showLoading(activity);
            } else {
                confirmButton.setEnabled(false);
                this.startLoadingAnimation();
            }
        } catch (Exception e) {
            QuanoTorLog.error("PayCheckPasswordFragment loadingShowOrAnimationStart crash" + e.getMessage());
        }
    }

    @Override
    public boolean isValid() {
        // Valid only while the fragment is added to its activity.
        return this.isAdded();
    }

    @Override
    public String getVerifyCode() {
        // Checks the small mobile password first and returns its text when that field is visible.
        // Otherwise it returns the mobile password when that field is visible, and null in every
        // other case.
        if (smallMobilePwdInput != null && smallMobilePwdInput.getVisibility() == View
                .VISIBLE) {
            return smallMobilePwdInput.getCvvText();
        } else if (payPwdInput != null && mobilePwdInput.getVisibility() == View.VISIBLE) {
            return mobilePwdInput.getMobilePwd();
        } else {
            return null;
        }
    }

    @Override
    public void showPayInfo(String bottomUrl) {
        if (!TextUtils.isEmpty(bottomUrl)) {
            logoImage.setImageUrl(bottomUrl);
        }
    }

    @Override
    public void setCheckVisible(boolean visible) {

        try {
            // When visible is true the loading dialog is closed. When false, showPayConfirm stops
            // the circle and restores the confirm state. Exceptions are logged.
            if (visible) {
                LoadingDialog.dismissLoading();
            } else {
                showPayConfirm();
            }
        } catch (Exception e) {
            QuanoTorLog.error("PayCheckPasswordFragment loadingCloseOrAnimationStop crash:" + e
                    .getMessage());
        }
    }


    @Override
    public String getVerifyParam() {
        // Returns the PC password unless the field is null or GONE, so an INVISIBLE field still
        // supplies its text.
        return payPwdInput != null && payPwdInput.getVisibility() != View.GONE ? payPwdInput.getText() : null;
    }

    @Override
    public void showTip(String tip) {
        // Puts tip in the title bar, shows only the left back icon on a transparent bar, and
        // finally hands the bar to the activity.
        titleBar.getTitleTxt().setText(tip);
        titleBar.getTitleRightImg().setVisibility(View.GONE);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);

        //左上角返回按钮处理
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("SHORT_PASSWORD_VERIFY1");
                ((CounterActivity) activity).onBackPressed();
            }
        });

        activity.setTitleBar(titleBar);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // When visible is true, the loading dialog shows the success state, and when that finishes
        // the dialog closes and the presenter goes back. When false, the in-page circle shows
        // success and a stored callback sends the presenter back once the circle closes.
        // Exceptions and OutOfMemoryError are logged, not rethrown.
        if (visible) {
            try {
                LoadingDialog.showPaySuccess();
                LoadingDialog.setFinishListener(new CircleFinishListener() {
                    @Override
                    public void onFinish(boolean isFinish) {
                        LoadingDialog.dismissLoading();

                        if (presenter != null) {
                            presenter.back();
                        }
                    }
                });
            } catch (Exception e) {
                QuanoTorLog.e("Exception:", e.toString());
            } catch (OutOfMemoryError error) {
                QuanoTorLog.e("OutOfMemoryError", error.toString());
            }
        } else {
            try {
                showPaySuccess();
                // This callback fires only through the close listener that setConfirmText puts on
                // the circle view.
                setLoadingCallback(new CircleFinishListener() {
                    @Override
                    public void onFinish(boolean loadIsFinish) {
                        if (presenter != null) {
                            presenter.back();
                        }
                    }
                });
            } catch (Exception e) {
                QuanoTorLog.e("Exception:", e.toString());
            } catch (OutOfMemoryError error) {
                QuanoTorLog.e("OutOfMemoryError", error.toString());
            }
        }

    }


    @Override
    public String getVerifyExtra() {
        // Returns the CVV text unless the CVV input is null or GONE.
        if (cvvInput != null && cvvInput.getVisibility() != View.GONE) {
            return cvvInput.getText();
        }
        return null;
    }

    @Override
    public void setConfirmText(String payCheckTip) {
        // Uses payCheckTip as the caption only when it has text. The circle then gets a shield
        // image and a close listener that forwards to loadingCallback, which must be set before
        // the circle closes, and the confirm area is shown.
        if (!TextUtils.isEmpty(payCheckTip)) {
            payText.setText(payCheckTip);
        }

        circleView.setCircleListner(new CloseCallback() {
            @Override
            public void onClose() {
                loadingCallback.onFinish(true);
            }
        });
        circleView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable
                .jdpay_shield_white_icon));
        confirmLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPayTypeText(String payCheckTip) {
        // Shows the tip only when it has text. Otherwise the tip keeps its current visibility,
        // which resetViews sets to GONE.
        if (!TextUtils.isEmpty(payCheckTip)) {
            commonTipText.setVisibility(View.VISIBLE);
            commonTipText.setText(payCheckTip);
        }
    }

    @Override
    public void setOrderText(String loadingText) {
        // Shows the success state with loadingText in the loading dialog. When its animation ends,
        // the dialog closes and presenter.back() runs. Exceptions and OutOfMemoryError are logged.
        try {
            LoadingDialog.showPaySuccess(loadingText);
            LoadingDialog.setFinishListener(new CircleFinishListener() {
                @Override
                public void onFinish(boolean isFinish) {
                    LoadingDialog.dismissLoading();
                    presenter.back();
                }
            });
        } catch (Exception e) {
            QuanoTorLog.e("Exception:", e.toString());
        } catch (OutOfMemoryError error) {
            QuanoTorLog.e("OutOfMemoryError", error.toString());
        }
    }

    @Override
    public CPActivity getBaseActivity() {
        // Prefers the activity field and falls back to the attached activity when that field is
        // null.
        if (activity != null) {
            return activity;
        }
        return this.getAttachedActivity();
    }

    @Override
    public void refresh() {
        // Reveals the CVV area, turns on its tips and dialog tip, attaches the security keyboard
        // to the CVV's inner edit, and binds the confirm button to the CVV input.
        cvvLayout.setVisibility(View.VISIBLE);
        cvvInput.setShowTipStatus(true);
        cvvInput.setKeepleft(true);
        cvvInput.setDialogTipEnable(true);
        securityKeyBoard.attachEditWithCallback(cvvInput.getEdit(),
                KeyboardHelper.EditCallback.DEFAULT);
        confirmButton.bindInput(cvvInput);

    }

    @Override
    public PayBaseFragment getUiContext() {
        return this;
    }

    @Override
    public void showPaymentInfo() {
        // A tap on confirm records an event and starts payment through presenter.pay() when a
        // presenter is set.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("SHORT_PASSWORD_VERIFY7");
                if (presenter != null) {
                    presenter.pay();
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Looks up every child view from rootView and initialises the security keyboard. rootView
        // comes from onCreateView, so this must run after it and before any method that touches
        // these fields.
        commonTipText = (CPTextView) rootView.findViewById(R.id.jdpay_sms_check_commontips);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_pay_check_title);
        securityKeyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        securityKeyBoard.init(activity);
        cvvLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_cvv_layout);
        cvvInput = (CPCVVInput) rootView.findViewById(R.id.jdpay_input_cvv);
        mobilePwdInput = (CPMobilePwdInput) rootView.findViewById(R.id
                .input_mobile_paypwd);
        // The keyboard is bound to the mobile password input here, before that input is made
        // visible.
        securityKeyBoard.attachEditWithCallback(mobilePwdInput,
                KeyboardHelper.EditCallback.DEFAULT);
        payPwdInput = (CPXPasswordInput) rootView.findViewById(R.id.jdpay_paycheck_input_paypwd);
        smallMobilePwdInput = (CPMobilePwdSmallInput) rootView.findViewById(R.id.jdpay_small_mobile_paypwd);
        confirmButton = (CPButton) rootView.findViewById(R.id.btn_sure);
        confirmLayout = (FrameLayout) rootView.findViewById(R.id.btn_sure_layout);
        forgetPwdText = (CPTextView) rootView.findViewById(R.id.jdpay_paycheck_forget_password);
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        circleView = (SmallCircleView) rootView.findViewById(R.id.jdpay_cardinfo_img_pay);
        payText = (TextView) rootView.findViewById(R.id.jdpay_cardinfo_txt_pay);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_pay_check_layout);
        backgroundLayout = (FrameLayout) rootView.findViewById(R.id.layout_jdpay_background_check_pwd);
    }

    /**
     * Tapping the check layout hides the security keyboard, but only while the keyboard is shown.
     */
    @Override
    public void hideKeyboard() {
        if (checkLayout != null) {
            // The listener has to be installed by this call; the tap then hides the keyboard only
            // while it is shown.
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (securityKeyBoard != null && securityKeyBoard
                            .isShown()) {
                        securityKeyBoard.hideKeyboard();
                    }
                }
            });
        }
    }

    @Override
    public void setupViews() {
        // Only inputs that are VISIBLE at this moment join inputViews, so this must run after
        // their visibility is set. For example, with the CVV and mobile password visible the list
        // becomes [cvv, mobilePwd, confirmButton]. Focus then goes to the CVV field, and each
        // CPEdit entry scrolls to the entry after it.
        securityKeyBoard.setVisibility(View.VISIBLE);
        if (cvvLayout.getVisibility() == View.VISIBLE) {
            inputViews.add(cvvInput);
        }

        if (payPwdInput.getVisibility() == View.VISIBLE) {
            inputViews.add(payPwdInput);
        }

        if (smallMobilePwdInput.getVisibility() == View.VISIBLE) {
            inputViews.add(smallMobilePwdInput);
        }

        if (mobilePwdInput.getVisibility() == View.VISIBLE) {
            inputViews.add(mobilePwdInput);
        }

        inputViews.add(confirmButton);
        if (ListUtil.isNotEmpty(inputViews)) {
            inputViews.get(0).requestFocus();
        }
        // The loop stops one short of the end because the last entry, the confirm button, has no
        // following view.
        for (int index = 0; index < inputViews.size() - 1; index++) {
            if (inputViews.get(index) instanceof CPEdit) {
                bindScrollProcessor((CPEdit) inputViews.get(index), inputViews.get(index + 1));
            }
        }
    }

    @Override
    public void resetViews() {
        // Hides the confirm area, the forget-password link, all four input fields and the common
        // tip. The set methods then reveal only what the current check needs.
        confirmLayout.setVisibility(View.GONE);
        forgetPwdText.setVisibility(View.GONE);
        cvvLayout.setVisibility(View.GONE);
        mobilePwdInput.setVisibility(View.GONE);
        smallMobilePwdInput.setVisibility(View.GONE);
        payPwdInput.setVisibility(View.GONE);
        commonTipText.setVisibility(View.GONE);

    }

    @Override
    public void setButtonEnabledText(boolean isFreePwd, final String forgetPwdUrl) {
        // isFreePwd chooses the small mobile password field; otherwise the full mobile password
        // field is used. The full field also turns on auto-perform-click on the confirm button
        // and, above API level 25, is attached as an EditText. In both cases the forget-password
        // link is shown and records an event before it opens forgetPwdUrl.
        if (isFreePwd) {
            JDPayBury.onEvent("SHORT_PASSWORD_VERIFY5");
            JDPayBury.onEvent("SHORT_PASSWORD_VERIFY6");
            smallMobilePwdInput.setVisibility(View.VISIBLE);
            smallMobilePwdInput.setPassword(true);
            smallMobilePwdInput.setHint(activity.getString(R.string.jdpay_free_check_cvv_and_mobile));
            securityKeyBoard.attachEditWithCallback(smallMobilePwdInput, KeyboardHelper.EditCallback
                    .DEFAULT);
            confirmButton.bindInput(smallMobilePwdInput);

        } else {
            JDPayBury.onEvent("SHORT_PASSWORD_VERIFY2");
            mobilePwdInput.setVisibility(View.VISIBLE);
            mobilePwdInput.setPassword(true);
            securityKeyBoard.attachEditWithCallback(mobilePwdInput, KeyboardHelper.EditCallback
                    .DEFAULT);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                securityKeyBoard.attachEditText((EditText) mobilePwdInput);
            }
            confirmButton.setAutoPerformClick(true);
            confirmButton.bindInput(mobilePwdInput);

        }
        forgetPwdText.setVisibility(View.VISIBLE);
        forgetPwdText.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("SHORT_PASSWORD_VERIFY3");
                openForgetPassword(forgetPwdUrl);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_check_pwd_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("SHORT_PASSWORD_VERIFY_END");
    }

    @Override
    public void onResume() {
        // Records the start event and lets the presenter update before the base class resumes.
        JDPayBury.onEvent("SHORT_PASSWORD_VERIFY_START");
        if (presenter != null) {
            presenter.onUpdate();
        }
        super.onResume();
    }

    @Override
    public CPActivity getHostActivity() {
        return this.getAttachedActivity();
    }

    @Override
    public void bindEvents() {
        // Applies the background colour only when the layout was found.
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black_light1));
        }
    }

    public void hideSecurityKeyboard() {
        securityKeyBoard.hideKeyboard();
    }

    public void showPaySuccess() {
        // Switches the circle to its success state and the caption to the pay-ok text.
        circleView.showSuccess();
        payText.setText(R.string.pay_ok);
    }

    public void showPayConfirm() {
        // Stops the animation and restores the shield image. The caption reads next while the CVV
        // area is visible and confirm-pay otherwise, and then the button, circle and caption are
        // shown.
        circleView.stop();
        circleView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R
                .drawable.jdpay_shield_white_icon));
        if (cvvLayout.getVisibility() == View.VISIBLE) {
            payText.setText(activity.getResources().getString(R.string
                    .next));
        } else {
            payText.setText(activity.getResources().getString(R.string
                    .jdpay_common_confirm_pay));
        }
        confirmButton.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.VISIBLE);
        payText.setVisibility(View.VISIBLE);
    }


    @Override
    protected boolean handleBackPress() {
        // On the last fragment it asks whether to cancel the payment. Otherwise it removes this
        // fragment and pops the back stack at once. Both paths return true.
        if (activity.isLastFragment()) {
            return showCancelPayDialog();
        } else {
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(this).commit();

            activity.getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
    }
}
