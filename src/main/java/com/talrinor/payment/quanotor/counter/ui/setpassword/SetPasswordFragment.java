/*
 * Collects a six-digit payment password twice and passes it to the presenter only when both
 * entries match. A TextWatcher fires at six characters. In step 0 the fragment stores the first
 * entry and clears the field; in step 1 it compares the second entry and either calls
 * onPasswordConfirmed or resets to step 0 with a red input line and an error tip. The presenter
 * rebinds the title, tips and input on every resume, and after a request it dismisses progress and
 * clears the field through this view. The fullScreen flag picks the layout and which tip views
 * change, and back or the title icon opens a confirmation before cancelling.
 */
package com.talrinor.payment.quanotor.counter.ui.setpassword;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class SetPasswordFragment extends PayBaseFragment implements SetPasswordContract.SetPasswordView {

    private CPTitleBar titleBar;

    private TextView firstTipText;
    private TextView hiddenTipText; //隐藏时候的提示文案
    private TextView errorTipText; // 密码错误时的错误提示。

    private LinearLayout inputLayout;

    private CPMobilePwdInput pwdInput = null;

    /**
     * 0 while the first entry is typed, 1 while the confirmation is typed.
     */
    private int step = 0;
    /**
     * Holds the first entry between the two steps; null in step 0.
     */
    private String firstPassword = null;

    private CPSecurityKeyBoard keyBoard;

    private boolean fullScreen;

    /**
     * Makes FULL_SET_PASSWORD2 fire only on the first text change of this fragment instance.
     */
    private boolean firstInput = true;

    private SetPasswordContract.SetPasswordPresenter presenter;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (firstInput) {
                JDPayBury.onEvent("FULL_SET_PASSWORD2");

                firstInput = false;
            }
            // Completion needs exactly six characters. Clearing the field re-enters this watcher
            // with length 0, so the clears below never trigger completion again.
            if (s.length() == 6) {
                onPasswordInputComplete();
            }
        }
    };

    /**
     * The no-argument factory below leaves fullScreen false, which gives the half-screen layout
     * and tips.
     */
    public static SetPasswordFragment newInstance(boolean fullScreen) {
        SetPasswordFragment fragment = new SetPasswordFragment();
        fragment.fullScreen = fullScreen;
        return fragment;
    }

    public static SetPasswordFragment newInstance() {
        SetPasswordFragment fragment = new SetPasswordFragment();
        return fragment;
    }

    /**
     * Description:检测输入的密码是否已经满足6位，满足后需要判断是第一次输入还是确认密码
     */
    private void onPasswordInputComplete() {
        if (step == 0) {
            JDPayBury.onEvent("FULL_SET_PASSWORD_AGAIN2");

            showFirstTip();
            resetInputLine();
            step = 1;
            firstTipText.setText(getString(R.string.jdpay_set_mobile_paypwd_second));
            // The entry must be copied before the field is cleared on the next line, or
            // firstPassword would hold the emptied text.
            firstPassword = String.valueOf(pwdInput.getText());
            pwdInput.setText(null);
        } else {
            // the second step of setting password
            verifyConfirmPassword();
        }
    }

    /**
     * Description:判断第二次输入与第一次输入的密码是否一致，一致继续，不一致需要提示，请重新输入
     */
    private void verifyConfirmPassword() {
        // A match with no presenter set is handled like a mismatch and resets the form. For
        // example, a first entry of 123456 and a second of 123465 go back to step 0 with the red
        // line and the error tip.
        if (firstPassword.equals(String.valueOf(pwdInput.getText())) && null != presenter) {
            // 密码确认一致 向服务器设置密码
            presenter.onPasswordConfirmed(firstPassword);
        } else {
            resetPasswordInput();
        }
    }

    /**
     * Description:重置密码输入
     */
    private void resetPasswordInput() {
        // The reset runs first and puts back the first-step prompt text; the red line and error
        // tip are applied after it, so they are what the user sees.
        resetInputState();
        highlightInput();
        showErrorTip();
    }

    /**
     * Description:显示校验失败的提示
     */
    private void showErrorTip() {
        // In full screen the error tip is shown in addition to the hidden tip; in half screen it
        // replaces the first tip.
        if (fullScreen) {
            errorTipText.setVisibility(View.VISIBLE);
            hiddenTipText.setVisibility(View.VISIBLE);
        } else {
            errorTipText.setVisibility(View.VISIBLE);
            firstTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Description:显示第一步提示
     */
    private void showFirstTip() {
        if (fullScreen) {
            errorTipText.setVisibility(View.GONE);
            hiddenTipText.setVisibility(View.VISIBLE);
        } else {
            errorTipText.setVisibility(View.GONE);
            firstTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Description: 重置密码输入状态
     */
    private void resetInputState() {
        // Going back to step 0 drops the stored first entry, so the user must type both entries
        // again.
        step = 0;
        showFirstTipText();
        pwdInput.setText(null);
        firstPassword = null;
        pwdInput.requestFocus();
        // Reattaches the security keyboard once focus has moved back to the field.
        keyBoard.attachEditText((EditText) pwdInput);
    }

    /**
     * Description:展示第一步提示文案
     */
    private void showFirstTipText() {

        if (fullScreen) {
            firstTipText.setText(getString(R.string.jdpay_set_mobile_paypwd_first));
        } else {
            firstTipText.setText(getString(R.string.jdpay_set_mobile_paypwd_first_half_screen));
        }
    }

    /**
     * Description:显示取消设置密码对话框
     */
    private void showCancelSetPasswordDialog() {

        // Keep only dismisses the dialog; the midway button asks the presenter to cancel, and
        // SetPasswordPresenterImpl then navigates to the pay result.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(getResources().getString(R.string.jdpay_cancel_set_pwd_title));

        // 点击其他区域不消失
        dialog.setCancelable(false);

        dialog.setOkButton(getResources().getString(R.string.jdpay_cancel_set_pwd_keep), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setBackButton(getResources().getString(R.string.jdpay_cancel_set_pwd_midway), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.onCancelSetPassword();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void refreshTip() {
        // Called through the presenter's onUpdate; the null check skips it until onCreateView has
        // found the tip view.
        if (firstTipText != null) {
            showFirstTipText();
        }
    }

    @Override
    public void onUpdate() {
        // The presenter calls this from the request's onFinish, which ends the progress started by
        // checkInput.
        dismissProgress();
    }

    @Override
    public boolean checkInput(String inputAlert) {
        // The presenter returns this value as the result of the request's onStart, passing null as
        // the alert.
        return this.showProgress(inputAlert);
    }

    @Override
    public void setPresenter(SetPasswordContract.SetPasswordPresenter presenter) {
        // A null argument is ignored, so a presenter that is already set is never cleared.
        if (null != presenter) {
            this.presenter = presenter;
        }
    }


    @Override
    public boolean isValid() {
        // The presenter checks this before navigating, so a fragment that is no longer added skips
        // navigation after success.
        return this.isAdded();
    }

    @Override
    public CPActivity getHostActivity() {
        // The contract method forwards to getAttachedActivity of the base class.
        return this.getAttachedActivity();
    }

    @Override
    public void initTitleBar() {
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        titleBar.getTitleTxt().setText(getString(R.string.jdpay_counter_set_mobile_password_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // The back icon logs FULL_SET_PASSWORD1 and asks for confirmation instead of leaving
        // directly.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("FULL_SET_PASSWORD1");

                showCancelSetPasswordDialog();
            }
        });
        activity.setTitleBar(titleBar);
    }

    @Override
    public void clearPasswordInput() {
        if (pwdInput != null) {
            pwdInput.setText("");
        }
    }

    @Override
    public void bindInput() {
        if (pwdInput != null) {
            pwdInput.setPassword(true);
            pwdInput.setDivideLineColor(this.getResources().getColor(R.color.line_normal));
            // The watcher is removed first, so repeated calls leave it registered only once.
            pwdInput.removeTextChangedListener(textWatcher);
            pwdInput.addTextChangedListener(textWatcher);
            pwdInput.requestFocus();
        }
    }

    @Override
    public void bindLayoutClick() {
        if (inputLayout != null) {
            inputLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyBoard != null && keyBoard.isShown()) {
                        keyBoard.showKeyboard();
                    }
                }
            });
        }
    }

    /**
     * 高亮密码输入隔线
     */
    public void highlightInput() {
        if (pwdInput != null) {
            pwdInput.setDivideLineColor(this.getResources().getColor(R.color.common_main_color_red));
            pwdInput.requestFocus();
        }
    }

    /**
     * 重设密码输入隔线
     */
    public void resetInputLine() {
        if (pwdInput != null) {
            pwdInput.setDivideLineColor(this.getResources().getColor(R.color.line_normal));
            pwdInput.requestFocus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView;

        if (fullScreen) {
            fragmentView = inflater.inflate(R.layout.jdpay_counter_set_mobile_pwd_fragment_full_screen, container,
                    false);
        } else {
            fragmentView = inflater.inflate(R.layout.jdpay_counter_set_mobile_pwd_fragment, container, false);
        }
        titleBar = (CPTitleBar) fragmentView.findViewById(R.id.jdpay_setpwd_title);
        firstTipText = (TextView) fragmentView.findViewById(R.id.txt_tip);
        hiddenTipText = (TextView) fragmentView.findViewById(R.id.txt_tip_hidden);
        errorTipText = (TextView) fragmentView.findViewById(R.id.txt_tip_hidden_bottom_error);
        pwdInput = (CPMobilePwdInput) fragmentView.findViewById(R.id.jdpay_set_mobile_paypwd);
        inputLayout = (LinearLayout) fragmentView.findViewById(R.id.jdpay_setpwd_layout);

        // The host must be a CounterActivity. When its shared security keyboard exists, it is
        // attached to the password field in password mode.
        keyBoard = ((CounterActivity) activity).securityKeyBoard;
        if (keyBoard != null) {
            keyBoard.attachEditWithCallback(pwdInput, KeyboardHelper.EditCallback.PASSWORD_INPUT);
            keyBoard.attachEditText((EditText) pwdInput);
        }
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("FULL_SET_PASSWORD_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-runs the presenter's view binding; the text watcher stays registered once.
        JDPayBury.onEvent("FULL_SET_PASSWORD_START");
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    protected boolean handleBackPress() {
        showCancelSetPasswordDialog();
        return true;
    }
}
