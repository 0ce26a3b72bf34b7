/*
 * Screen for entering a phone number and an SMS code, sending the code request and submitting both
 * to the presenter. onCreateView looks up the widgets and borrows the host CounterActivity's
 * shared security keyboard. On each resume the presenter calls showCustomTitle, initKeyboard,
 * setPhoneText, bindSendButton, setSendButton, bindLoginButton and focusInput in that order. The
 * order matters: the keyboard is bound to the phone field first and the code field last, and
 * bindLoginButton replaces the keyboard finish action set by initKeyboard. The send button is
 * disabled while a request runs and is enabled again by a failure or when the two-minute countdown
 * ends.
 */
package com.talrinor.payment.quanotor.counter.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.edit.CPCheckCodeEdit;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.input.CPPhoneInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class LoginFragment extends PayBaseFragment implements LoginContract.View2 {
    /**
     * Set in onCreateView from the attached activity; the cast assumes the host is a
     * CounterActivity.
     */
    private CounterActivity counterActivity;
    private LoginContract.Presenter presenter;

    private CPTitleBar titleBar;
    private CPImageView backImage;

    protected CPCheckCodeEdit codeEdit;
    protected CPButton sendButton;
    protected CPPhoneInput phoneInput;

    /**
     * Not created here: it is the host activity's securityKeyBoard, so it stays null if no
     * CounterActivity was attached.
     */
    protected CPSecurityKeyBoard keyboard;
    private CPImageView loginBtnImg;
    private TextView loginBtnText;
    protected CPButton loginButton;

    @Override
    public void bindSendButton() {
        // Called after setPhoneText has bound the confirm button and keyboard to the phone field;
        // these calls bind them to the code field instead.
        loginButton.bindInput(codeEdit);
        keyboard.bindEditCallback(codeEdit.getEdit(), KeyboardHelper.EditCallback.SMS_CODE);
        loginBtnText.setText(counterActivity.getString(R.string.next));
        sendButton.setBackgroundColor(Color.WHITE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The number is read when the button is clicked, so edits made after binding
                    // are used.
                    presenter.requestSms(phoneInput.getPhoneNumber());
                }
            }
        });
    }

    /**
     * The presenter calls this when a request finishes; it hides the progress shown by checkInput.
     */
    @Override
    public void onUpdate() {
        dismissProgress();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String msg, ControlInfo controlInfo) {
        // A non-empty message with no control list becomes a toast. Any non-empty control list
        // goes to the activity's control dialog, even when the message is empty. An empty message
        // with no control list shows nothing. For example, msg "x" with controlInfo null shows a
        // toast "x".
        if ((!TextUtils.isEmpty(msg) && (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList)))) {
            CPToast.makeDefaultText(msg).show();
        } else if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            ((CounterActivity) activity).reportControlDialog(controlInfo);

            // The helper hides the keyboard before the dialog appears and follows a button's link
            // when one is tapped; dismissal needs no action.
            ErrorDialogHelper errorHelper = new ErrorDialogHelper(activity);
            errorHelper.setListener(new ErrorDialogHelper.Listener() {
                @Override
                public void onBeforeShow() {
                    hideKeyboard();
                }

                @Override
                public void onButtonInfo(CheckErrorInfo checkErrorInfo) {
                    errorHelper.handleLink(checkErrorInfo.btnLink);
                }

                @Override
                public void onDismissed() {
                }
            });

            ((CounterActivity) activity).showControlDialog(msg, controlInfo, errorHelper);
        }

    }

    @Override
    public void setPhoneText(String phoneNo, boolean isEnabled) {
        // A null number leaves the current text as it is, but the enabled state and the bindings
        // below are still applied.
        if (phoneNo != null) {
            phoneInput.setText(phoneNo);
        }

        phoneInput.setEnabled(isEnabled);

        loginButton.bindInput(phoneInput);
        keyboard.bindEditCallback(phoneInput.getEdit(), KeyboardHelper.EditCallback.PHONE);
        phoneInput.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once 11 digits are present and the input validates, focus moves to the code
                // field so the user can go on without tapping.
                if (phoneInput.getPhoneNumber().length() == 11 && phoneInput.validate()) {
                    codeEdit.requestFocus();
                }
            }
        });
    }

    @Override
    public void setSendButton(boolean isEnabled, String text) {
        if (text != null) {
            sendButton.setText(text);
        }
        sendButton.setEnabled(isEnabled);

        // Colors are looked up on every call: enabled text uses the link color and disabled text
        // uses gray.
        int ENABLED_COLOR = counterActivity.getResources().getColor(R.color.hyperlinks_second);
        int DISABLED_COLOR = counterActivity.getResources().getColor(R.color.gray);
        sendButton.setTextColor(isEnabled ? ENABLED_COLOR : DISABLED_COLOR);
    }

    /**
     * Shows a progress indicator with msg and returns showProgress's result; it does not validate
     * any input.
     */
    @Override
    public boolean checkInput(String msg) {
        return showProgress(msg);
    }

    @Override
    public void showCustomTitle(final String helpLink) {
        // Builds a custom header for the title bar: a cancel icon that asks the presenter to
        // handle back, and a help icon that opens helpLink and is shown only when helpLink is
        // non-null.
        LayoutInflater layoutInflater = LayoutInflater.from(counterActivity);
        View headView = layoutInflater.inflate(R.layout.jdpay_custom_title, null);
        backImage = (CPImageView) headView.findViewById(R.id.jdpay_payinfo_custom_title_img_back);
        backImage.setImageUrl("", R.drawable.jdpay_icon_cancel);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.handleBack();
                }
            }
        });
        CPImageView helpView = (CPImageView) headView.findViewById(R.id.img_right_title);
        helpView.setImageUrl("", R.drawable.jdpay_icon_help);
        if (helpLink != null) {
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (counterActivity != null) {
                        counterActivity.openAccessPage(helpLink);
                    }
                }
            });
        } else {
            helpView.setVisibility(View.GONE);
        }
        titleBar.getTitleCustomLayout().setBackgroundColor(Color.TRANSPARENT);
        titleBar.setCustomTitle(headView);
    }

    @Override
    public void focusInput(String phoneNo, boolean isEnabled) {
        // The phone field gets focus only when it is empty and editable. A prefilled but editable
        // number, or any locked number, puts focus on the code field.
        if (TextUtils.isEmpty(phoneNo) && isEnabled) {
            phoneInput.requestFocus();
        } else {
            codeEdit.requestFocus();
        }
    }

    @Override
    public boolean isValid() {
        return isAdded();
    }

    @Override
    public void hideKeyboard() {
        keyboard.hideKeyboard();
    }

    @Override
    public CPActivity getCPActivity() {
        return getAttachedActivity();
    }

    @Override
    public void initKeyboard() {
        // Sets up the shared keyboard for this activity without animation. Its finish key sends
        // the SMS request while the send button is enabled, until bindLoginButton replaces this
        // listener.
        keyboard.init(counterActivity);
        keyboard.setNeedAnim(false);
        keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnFinishListener() {
            @Override
            public void onFinish() {
                //完成键
                if (sendButton != null && sendButton.isEnabled()) {
                    sendButton.performClick();
                }
            }
        });
    }

    @Override
    public void bindLoginButton() {
        // Both the button and the keyboard finish key submit the current number and code to the
        // presenter.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.verifyCode(phoneInput.getPhoneNumber(),
                            codeEdit.getText());
                }
            }
        });
        // Replaces the listener from initKeyboard, so after a full update the finish key verifies
        // the code instead of requesting an SMS.
        keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnFinishListener() {
            @Override
            public void onFinish() {
                //完成键
                if (presenter != null) {
                    presenter.verifyCode(phoneInput.getPhoneNumber(), codeEdit.getText());
                }
            }
        });
    }

    @Override
    public void startCountdown() {
        // Counts down 120000 ms in 1000 ms ticks. The label shows whole seconds left, so 119500 ms
        // remaining gives 119.
        new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String format = activity.getString(R.string.common_sms_send_click);
                sendButton.setText(String.format(format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the timer ends, the send button is enabled again with the resend text.
                setSendButton(true, activity.getString(R.string.common_sms_resend));
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resolved first because the keyboard lookup below depends on it.
        counterActivity = (CounterActivity) getAttachedActivity();
        View root = inflater.inflate(R.layout.jdpay_login_fragment, container, false);
        titleBar = (CPTitleBar) root.findViewById(R.id.jdpay_title_bar);
        codeEdit = (CPCheckCodeEdit) root.findViewById(R.id.jdpay_sms_edit);
        sendButton = (CPButton) root.findViewById(R.id.jdpay_sms_send_btn);
        phoneInput = (CPPhoneInput) root.findViewById(R.id.jdpay_input_mobile);
        loginBtnImg = (CPImageView) root.findViewById(R.id.login_btn_img);
        loginBtnText = (TextView) root.findViewById(R.id.login_btn_text);
        loginButton = (CPButton) root.findViewById(R.id.login_cp_sure_btn);
        if (counterActivity != null) {
            keyboard = counterActivity.securityKeyBoard;
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    protected boolean handleBackPress() {
        // With no presenter the back press counts as handled. Otherwise the presenter's result
        // decides, and LoginPresenter.handleBack always returns false after cancelling the
        // payment.
        return presenter == null || presenter.handleBack();
    }
}
