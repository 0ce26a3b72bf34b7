/*
 * Runs the SMS verification step of the payment counter as a fragment that shows views for a
 * presenter and forwards user actions back to it. onCreateView inflates the full or half layout,
 * binds the code box to the secure keyboard and starts the countdown. setLoading then looks up the
 * remaining views and wires the keyboard, SMS auto-fill and scroll hooks, and initInputView
 * attaches click listeners to them, so the three calls need that order. Presenter callbacks switch
 * the loading circle and status text between paying, success, failure and confirm states. A shared
 * flag and smsHandler make sure presenter.showMessage runs at most once until onReset.
 */
package com.talrinor.payment.quanotor.counter.ui.payflow;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.core.ui.SmsCodeObserver;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.payloading.SmallCircleView;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;
import com.talrinor.payment.quanotor.util.payloading.dialog.LoadingDialog;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.Observable;
import java.util.Observer;

/**
 * 短信验证fragment
 */
public class CounterSmsFragment extends PayBaseFragment implements SmsVerifyContract.SmsVerifyPresenter {

    /**
     * Inflated layout root; every findViewById goes through it, so it stays null until
     * onCreateView has run.
     */
    private ViewGroup rootView;

    /**
     * Collaborator that receives user actions; most calls to it are guarded against null because
     * it is only set through setPresenter.
     */
    private SmsVerifyContract.SmsVerifyView presenter;
    /**
     * 验证码输入框
     */
    protected CPSmsCheckCode checkCodeView = null;
    /**
     * 自定义键盘
     */
    protected CPSecurityKeyBoard keyBoard;
    /**
     * 键盘输入view
     */
    protected View inputView;

    /**
     * 确认按钮
     */
    protected CPButton sureButton = null;

    private CPTitleBar titleBar = null;

    private TextView targetDesc = null;

    private CPImageView bottomLogo;

    private TextView payAmount;

    private CPTextView shouldPayText;
    private CPTextView shouldPayDesc;

    private ScrollView scrollView;

    private LinearLayout smsFullLayout;

    private SmallCircleView payLoadingView;

    private TextView payStatusText;

    private TextView cannotReceiveText;

    private TextView smsTipText;

    /**
     * Exists only in the half layout, so it stays null on the full screen and onRefreshData checks
     * it.
     */
    private FrameLayout halfTopEmpty;

    /**
     * One-shot listener: the CloseCallback in initInputView fires it once and then clears it.
     */
    private CircleFinishListener payLoadingCallback;

    // next step loading handler

    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only onRelease sends what 1000, so this closes the shared loading dialog about one
            // second after that call.
            if (msg.what == 1000) {
                LoadingDialog.dismissLoading();
            }
        }
    };

    /**
     * Code handed to presenter.showMessage; onSubtitleText sets it and onRiskValidationFailed
     * empties it before its message is sent.
     */
    private String smsCode = "";
    /**
     * Replaced with a new Message before every send, because a Handler rejects a Message that is
     * still queued or in use.
     */
    private Message message = new Message();
    // 防短信验证码弹框多次弹出
    private boolean canSubmitSms = true;

    /**
     * All three cases share one rule: the presenter sees the SMS code at most once until onReset
     * sets canSubmitSms back to true, whichever of onSubtitleText, onRiskValidationFailed or the delayed
     * onRiskValidationStarted message gets here first.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what values: 1 comes from onSubtitleText, 2 from onRiskValidationFailed, 3 from the
            // delayed post in onRiskValidationStarted.
            switch (msg.what) {
                case 1:
                    if (canSubmitSms) {
                        presenter.showMessage(smsCode);
                        canSubmitSms = false;
                    }
                    break;
                case 2://presenter onRiskValidationFailed()调用
                    if (canSubmitSms) {
                        presenter.showMessage(smsCode);
                        canSubmitSms = false;
                    }
                    break;
                // Any what other than 1 or 2 lands here, which in practice is the 3 sent by
                // onRiskValidationStarted.
                default://onRiskValidationStarted()调用
                    if (canSubmitSms) {
                        presenter.showMessage(smsCode);
                        canSubmitSms = false;
                    }
            }
        }
    };

    /**
     * initInputView attaches this to the code box: a tap logs the event and asks the presenter to
     * show SMS input.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDPayBury.onEvent("HALF_MESSAGE5");
            if (presenter != null) {
                presenter.showSmsInput();
            }
        }
    };

    /**
     * initInputView attaches this to the sure button, so the sure button, and the keyboard's
     * finish key through it, end in presenter.clearSmsCode.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                JDPayBury.onEvent("HALF_MESSAGE6");
                presenter.clearSmsCode();
            }
        }
    };

    /**
     * Attached to the cannot-receive text; reports verification failure to the presenter.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                JDPayBury.onEvent("HALF_MESSAGE2");
                presenter.onVerifyFailed();
            }
        }
    };

    /**
     * Starts true so that only the first edit of this fragment instance logs HALF_MESSAGE3.
     */
    private boolean firstInputReported = true;

    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs on every edit, including each digit the keyboard or auto-fill
            // enters, and this flag limits the event to one.
            if (firstInputReported) {
                JDPayBury.onEvent("HALF_MESSAGE3");
                firstInputReported = false;
            }
        }
    };


    /**
     * Creates the fragment without arguments; setPresenter needs to run before onCreateView, or a
     * null presenter makes onCreateView choose the half layout.
     */
    public static CounterSmsFragment newInstance() {
        CounterSmsFragment fragment = new CounterSmsFragment();
        return fragment;
    }

    @Override
    public void setPresenter(SmsVerifyContract.SmsVerifyView presenter) {
        this.presenter = presenter;
    }

    /**
     * Hides the presenter's progress view; only the REAL_NAME_SUCCESS result in onActivityResult
     * takes this path.
     */
    private void notifyRealNameSuccess() {
        if (presenter != null) {
            presenter.setProgressVisible(false);
        }
    }

    /**
     * Shows the presenter's progress view again for every real-name result other than success.
     */
    private void notifyRealNameFailed() {
        if (presenter != null) {
            presenter.setProgressVisible(true);
        }
    }

    /**
     * Does nothing while the view is still null, so it takes effect only after setLoading has
     * found the button.
     */
    public void setSureClickListener(View.OnClickListener listener) {
        if (sureButton != null) {
            sureButton.setOnClickListener(listener);
        }
    }

    public void setCheckCodeClickListener(View.OnClickListener listener) {
        if (checkCodeView != null) {
            checkCodeView.setOnClickListener(listener);
        }
    }

    /**
     * cannotReceiveText is found in setLoading, so a listener passed in earlier is dropped.
     */
    public void setCannotReceiveClickListener(View.OnClickListener listener) {
        if (cannotReceiveText != null) {
            cannotReceiveText.setOnClickListener(listener);
        }
    }

    @Override
    public void onSmsCodeInput(String url) {
        // bottomLogo is assigned in setLoading, so this needs that call to have happened first.
        bottomLogo.setImageUrl(url);
    }

    @Override
    public void onResend() {
        // targetDesc exists only in the full layout and is null on the half screen.
        if (targetDesc != null) {
            targetDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCodeChanged(String amount) {
        // payAmount is found only in the full layout; on the half screen the amount is ignored.
        if (payAmount != null) {
            payAmount.setText(amount);
        }
    }

    @Override
    public void onLabelText(String text) {
        // Stops the resend countdown, shows the tip text and makes sure the code box is visible.
        checkCodeView.stopCountDown();
        smsTipText.setText(text);
        checkCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean isFullScreen) {
        // Looks up the views shared by both layouts first; it relies on rootView, checkCodeView
        // and keyBoard from onCreateView.
        payLoadingView = (SmallCircleView) rootView.findViewById(R.id.jdpay_cardinfo_img_pay);
        payLoadingView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));

        payStatusText = (TextView) rootView.findViewById(R.id.jdpay_cardinfo_txt_pay);
        cannotReceiveText = (TextView) rootView.findViewById(R.id.jdpay_can_not_receive_sms_code);
        smsTipText = (TextView) rootView.findViewById(R.id.jdpay_sms_code_tip);

        bottomLogo = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);

        // The flag needs to match the layout chosen in onCreateView, because each branch looks up
        // views that exist only in that layout.
        if (isFullScreen) {
            targetDesc = (TextView) rootView.findViewById(R.id.payment_target_des);
            titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_full_title);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
            payAmount = (TextView) rootView.findViewById(R.id.jdpay_txt_pay_amount);
            // Hidden until onDigitAdded fills it in and shows it.
            targetDesc.setVisibility(View.GONE);
            scrollView = (ScrollView) rootView.findViewById(R.id.jdpay_counter_full_sms_scrollview);
            smsFullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_paysms_full_layout);
            // Gives the scroll view to the activity, which scrollToView later uses to bring the
            // sure button into sight.
            activity.setScrollView(scrollView);
            inputView = rootView.findViewById(R.id.jdpay_paysms_full_input_view);
            shouldPayText = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldpay);
            shouldPayDesc = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldPayDesc);
            // Tapping empty screen space while the keyboard is on screen calls showKeyboard on it
            // again.
            smsFullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.showKeyboard();
                    }
                }
            });
        } else {
            titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_half_title);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
            // Colour value 0 is fully transparent, so the half sheet's title shows what lies
            // behind it.
            titleBar.getTitleLayout().setBackgroundColor(0);
            inputView = rootView.findViewById(R.id.jdpay_paysms_half_input_view);

            halfTopEmpty = (FrameLayout) rootView.findViewById(R.id.jdpay_sms_half_top_empty);

            halfTopEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.showKeyboard();
                    }
                }
            });
            inputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.showKeyboard();
                    }
                }
            });

        }

        // Both layouts get the same title; onHelpText can replace it later.
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_sms_title));
        activity.setTitleBar(titleBar);
        // Back arrow logs HALF_MESSAGE1 and goes through the activity's back handling, which needs
        // the host to be a CounterActivity.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("HALF_MESSAGE1");
                ((CounterActivity) activity).onBackPressed();
            }
        });

        titleBar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBoard != null && keyBoard.isShown()) {
                    keyBoard.showKeyboard();
                }
            }
        });

        sureButton = (CPButton) rootView.findViewById(R.id.jdpay_sms_sure_btn);
        sureButton.setAutoPerformClick(false);
        sureButton.bindInput(checkCodeView.getCheckCodeEdit());


        // The keyboard's finish key clicks the sure button only while the button is enabled;
        // onRetry disables it and onRefresh enables it again.
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnFinishListener() {
            @Override
            public void onFinish() {
                if (sureButton != null && sureButton.isEnabled()) {
                    sureButton.performClick();
                }
            }
        });

        // Registers the activity with the SMS observer; each non-null value it reports is cast to
        // String and written into the code box.
        SmsCodeObserver.getInstance().register(activity);
        SmsCodeObserver.getInstance().setObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (o != null && checkCodeView != null) {
                    checkCodeView.setCheckCode((String) o);
                }
            }
        });
        // When the code edit asks for a scroll, the activity scrolls to the sure button so it
        // stays visible above the keyboard.
        checkCodeView.getCheckCodeEdit().setParentScrollProcessor(new CPEdit.ScrollProcessor() {
            @Override
            public void onScrollNeeded() {
                activity.scrollToView(sureButton);
            }
        });
        checkCodeView.getEdit().addTextChangedListener(inputWatcher);
    }

    @Override
    public void onTipText(String text) {
        // Starts the loading circle with the given text; an OutOfMemoryError thrown while drawing
        // is caught, and the screen then keeps its previous state.
        try {
            showPayingText(text);
        } catch (OutOfMemoryError error) {
        }
    }

    @Override
    public void onFailure() {
        // Shows the secure keyboard again so the code can be entered once more.
        keyBoard.showKeyboard();
    }

    @Override
    public void onCancel() {
        // Clears the entered code, which also fires inputWatcher.
        checkCodeView.setCheckCode("");
    }

    /**
     * Spinning circle plus the standard paying text; payLoadingView comes from setLoading.
     */
    public void showLoading() {
        payLoadingView.start();
        payStatusText.setText(R.string.pay_loading);
    }

    @Override
    public void onBack() {
        try {
            // Restarts the resend countdown; an OutOfMemoryError is caught and ignored here too.
            checkCodeView.startCountDown();
        } catch (OutOfMemoryError error) {
        }
    }

    /**
     * Turns the circle to its success state and shows the pay-ok text.
     */
    public void showPaySuccess() {
        payLoadingView.showSuccess();
        payStatusText.setText(R.string.pay_ok);
    }

    /**
     * Needs setLoading first: the setters only attach listeners to views that are already found,
     * and payLoadingView is dereferenced directly.
     */
    @Override
    public void initInputView() {
        setCheckCodeClickListener(helpClickListener);
        setSureClickListener(resendClickListener);
        setCannotReceiveClickListener(cancelClickListener);
        // 设置支付loading动画完成回调
        payLoadingView.setCircleListner(new CloseCallback() {
            @Override
            public void onClose() {
                // Runs the stored callback with true once, then drops it so a later close does
                // nothing until setLoadingCallback stores another.
                if (payLoadingCallback != null) {
                    payLoadingCallback.onFinish(true);
                    payLoadingCallback = null;
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        // Valid only while the fragment is attached to its activity.
        return isAdded();
    }

    @Override
    public void onRetry() {
        if (sureButton != null) {
            // Disables confirming; onRefresh turns it back on.
            sureButton.setEnabled(false);
        }
    }

    @Override
    public void onErrorText(String error) {
        // A non-empty text is shown struck through; null or empty hides the line. shouldPayText
        // exists only in the full layout.
        if (!TextUtils.isEmpty(error)) {
            shouldPayText.setVisibility(View.VISIBLE);
            shouldPayText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shouldPayText.setText(error);
        } else {
            shouldPayText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNoticeText(String text) {
        // Null or empty text leaves the current status line unchanged.
        if (!TextUtils.isEmpty(text)) {
            payStatusText.setText(text);
        }
    }

    @Override
    public void onTitleText(String text) {
        // Non-empty text shows the description; null or empty hides it.
        if (!TextUtils.isEmpty(text)) {
            shouldPayDesc.setVisibility(View.VISIBLE);
            shouldPayDesc.setText(text);
        } else {
            shouldPayDesc.setVisibility(View.GONE);
        }
    }

    public void hideShouldPayText() {
        if (shouldPayText != null) {
            shouldPayText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHelpText(String text) {
        // titleBar is null before setLoading, and the text is ignored then.
        if (titleBar != null) {
            titleBar.getTitleTxt().setText(text);
        }
    }

    @Override
    public void onRelease() {
        // Two steps add up to about one second: the runnable waits 1000 ms, then sends what 1000,
        // which dismisses the loading dialog.
        loadingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1000;
                loadingHandler.sendMessage(msg);
            }
        }, 1000);
    }

    @Override
    public void onShowKeyboard() {
        // Switches the circle to the success state; an OutOfMemoryError is caught.
        try {
            showPaySuccess();
        } catch (OutOfMemoryError eError) {
        }
    }

    @Override
    public void setLoadingCallback(CircleFinishListener loadingCallback) {
        this.payLoadingCallback = loadingCallback;
    }

    @Override
    public void onHintText(String hint) {
        // Sets the hint from the SMS-code string resource and clears the key text that
        // onCreateView had also cleared.
        checkCodeView.getCheckCodeEdit().setHint(rootView.getResources().getString(R.string.jdpay_sms_code));
        checkCodeView.getCheckCodeEdit().setKeyText("");
    }

    @Override
    public void onSubtitleText(String message) {
        // Stores the code and queues what 1; the handler passes it on only while canSubmitSms is
        // still true.
        smsCode = message;
        this.message = new Message();
        this.message.what = 1;
        smsHandler.sendMessage(this.message);
    }

    /**
     * Non-cancelable confirm dialog: the OK button only closes it, the cancel button calls
     * presenter.onNextStep. It always returns true, so the back press counts as handled.
     */
    @Override
    public boolean showCancelDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.onNextStep();
                }
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public void onClearInput() {
        try {
            // Shows the confirm-pay state; an OutOfMemoryError is caught.
            showFaceConfirm();
        } catch (OutOfMemoryError e) {

        }
    }

    @Override
    public void onControlInfo(String errorText, final ControlInfo controlInfo) {
        // A non-null ControlInfo with a non-empty controlList is reported and shown as a control
        // dialog; null info or an empty list only shows a toast with errorText.
        if (null != controlInfo && !ListUtil.isEmpty(controlInfo.controlList)) {
            CounterActivity counterActivity = (CounterActivity) activity;
            counterActivity.reportControlDialog(controlInfo);

            ErrorDialogHelper dialogHelper = new ErrorDialogHelper(activity);
            dialogHelper.setListener(new ErrorDialogHelper.Listener() {
                @Override
                public void onButtonInfo(CheckErrorInfo errorInfo) {
                    if (presenter != null) {
                        presenter.dismissLoading();
                        presenter.showCheckError(controlInfo, errorInfo);
                    }
                }

                @Override
                public void onBeforeShow() {
                }

                @Override
                public void onDismissed() {
                }
            });

            ((CounterActivity) activity).showControlDialog(errorText, controlInfo, dialogHelper);
        } else {
            CPToast.makeDefaultText(errorText).show();
        }
    }

    @Override
    public void onDigitAdded(String input) {
        // targetDesc exists only in the full layout, so this needs the full screen.
        targetDesc.setText(input);
        targetDesc.setVisibility(View.VISIBLE);
    }

    @Override
    public String getResourceText(int resource) {
        return activity.getString(resource);
    }

    /**
     * 展示支付中文案
     *
     * @param message
     */
    public void showPayingText(String message) {
        // Starts the spinning circle and replaces the status line with the given text.
        payLoadingView.start();
        payStatusText.setText(message);
    }

    /**
     * 显示支付结果文案
     *
     * @param errorText
     */
    public void showPayFailed(String errorText) {
        // Ends the circle through showSuccess and puts the given error text in the status line.
        payLoadingView.showSuccess();
        payStatusText.setText(errorText);
    }

    /**
     * 显示确认支付
     */
    public void showFaceConfirm() {
        // Stops the animation and restores the shield icon that setLoading set, then shows the
        // confirm-pay text.
        payLoadingView.stop();
        payLoadingView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
        payStatusText.setText(R.string.jdpay_common_confirm_pay);
    }

    /**
     * 显示开通面容支付提示
     *
     * @param msg
     */
    public void showFaceTip(String msg) {
        // Shows the same stopped shield as showFaceConfirm but with the open-face-pay tip; the msg
        // argument is not shown.
        payLoadingView.stop();
        payLoadingView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
        payStatusText.setText(R.string.jdpay_tip_face_pay_confirm_open);
    }

    @Override
    public CPActivity getActivityHost() {
        return getAttachedActivity();
    }

    @Override
    public PayBaseFragment getBaseView() {
        // The fragment serves as its own base view for the presenter.
        return this;
    }

    @Override
    public void onButtonText(String text) {
        try {
            showPayFailed(text);
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onRiskValidationStarted() {
        // Queues what 3 after 3000 ms. Example: if onSubtitleText arrives at 1 s, what 1 submits
        // and closes the gate, and what 3 at 3 s does nothing; otherwise what 3 submits whatever
        // smsCode holds then.
        smsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                message = new Message();
                message.what = 3;
                smsHandler.sendMessage(message);
            }
        }, 3000);
    }

    @Override
    public void onRiskValidationFailed() {
        // Empties the code before queuing what 2, so if the gate is still open the presenter gets
        // an empty code.
        smsCode = "";
        message = new Message();
        message.what = 2;
        smsHandler.sendMessage(message);
    }

    @Override
    protected boolean handleBackPress() {
        // Dismisses any loading first, so no spinner is left behind on either branch.
        if (presenter != null) {
            presenter.dismissLoading();
        }
        // On the last fragment, closing would leave the payment, so the cancel dialog is shown
        // instead.
        if (activity.isLastFragment()) {// 是最后一个fragment
            return showCancelDialog();
        }

        // Removes this fragment and pops the back stack at once; returning true marks the back
        // press as handled.
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        activity.getSupportFragmentManager().popBackStackImmediate();

        return true;
    }

    @Override
    public void onReset() {
        // Reopens the gate so the next SMS message through smsHandler reaches
        // presenter.showMessage again.
        canSubmitSms = true;
    }

    @Override
    public void onRefreshData() {
        // Dims the half layout's empty top area; on the full screen halfTopEmpty is null and
        // nothing happens.
        if (halfTopEmpty != null) {
            halfTopEmpty.setBackgroundColor(getResources().getColor(R.color.transparent_black_light1));
        }
    }

    @Override
    public String getInputCode() {
        // Returns the code currently typed or auto-filled into the code box.
        return checkCodeView.getCheckCode();
    }

    @Override
    public boolean checkInput(String nextStepParams) {
        // Delegates to the base class's showProgress and returns its result.
        return showProgress(nextStepParams);
    }

    @Override
    public boolean isLoading() {
        // Reports only whether the keyboard view was found in onCreateView, not whether anything
        // is loading.
        if (keyBoard == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        if (sureButton != null) {
            sureButton.setEnabled(true);
        }
    }

    @Override
    public void onSuccess() {
        try {
            // Stops the countdown; an OutOfMemoryError is caught.
            checkCodeView.stopCountDown();
        } catch (OutOfMemoryError e) {
        }

    }

    @Override
    public void onFinish() {
        try {
            // Also called at the end of onCreateView, so the countdown starts as soon as the
            // screen is built.
            if (checkCodeView != null) {
                checkCodeView.startCountDown();
            }
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onMessageText(String message) {
        try {
            // Shows the face-pay tip state; an OutOfMemoryError is caught.
            showFaceTip(message);
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onHideKeyboard() {
        // Shows the spinning paying state; an OutOfMemoryError is caught.
        try {
            showLoading();
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 200 only REAL_NAME_SUCCESS hides progress. Null data, an empty extra,
        // JSON that fails to parse, CANCEL, FAIL or any other status all show it.
        if (requestCode == 200) {
            if (data != null) {
                String accountResult = (String) data.getSerializableExtra("JDPAY_ACCOUNT_RESULT");
                if (TextUtils.isEmpty(accountResult)) {
                    notifyRealNameFailed();
                } else {
                    CPPayResultInfo resultInfo = JsonUtil.jsonToObject(accountResult, CPPayResultInfo.class);
                    if (resultInfo == null) {
                        notifyRealNameFailed();
                    } else if ("REAL_NAME_SUCCESS".equals(resultInfo.realNameStatus)) {
                        notifyRealNameSuccess();
                    } else if ("REAL_NAME_CANCEL".equals(resultInfo.realNameStatus)) {
                        notifyRealNameFailed();
                    } else if ("REAL_NAME_FAIL".equals(resultInfo.realNameStatus)) {
                        notifyRealNameFailed();
                    } else {
                        notifyRealNameFailed();
                    }
                }
            } else {
                notifyRealNameFailed();
            }
        }
    }

    @Override
    public void onResume() {
        // Logs the start event and asks the presenter to update before the base class resumes.
        JDPayBury.onEvent("HALF_MESSAGE_START");
        if (presenter != null) {
            presenter.onUpdate();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs the end event after the base pause, pairing with HALF_MESSAGE_START in onResume.
        JDPayBury.onEvent("HALF_MESSAGE_END");
    }

    @Override
    public void onUpdate() {
        // Closes the progress shown by the base class, for example through checkInput.
        dismissProgress();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null presenter whose isInputValid is true gets the full-screen layout; in every
        // other case the half layout is used.
        if (presenter != null && presenter.isInputValid()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_counter_sms_fragment, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_counter_sms_half_fragment, container, false);
        }

        checkCodeView = (CPSmsCheckCode) rootView.findViewById(R.id.cp_checkcode_sms);
        keyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        // The keyboard is set up and attached to the code edit before focus is requested, so input
        // goes to the secure keyboard.
        keyBoard.init(activity);
        // Clears hint and key text so the box starts empty until onHintText sets the hint.
        checkCodeView.getCheckCodeEdit().setHint("");
        checkCodeView.getCheckCodeEdit().setKeyText("");
        keyBoard.attachEditWithCallback(checkCodeView.getEdit(), KeyboardHelper.EditCallback.DEFAULT);
        checkCodeView.getEdit().requestFocus();
        onFinish();
        return rootView;
    }

}
