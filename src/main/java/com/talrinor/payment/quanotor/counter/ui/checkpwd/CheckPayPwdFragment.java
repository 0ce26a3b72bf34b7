/*
 * Shows the screen where the user re-enters the long payment password, and hands every action to a
 * CheckPwdContract.Presenter. The presenter must be injected through setPresenter before onResume,
 * because onResume calls presenter.onUpdate and that calls back setupViews to bind all views. The
 * next button, or the keyboard's finish key, triggers presenter.submitPassword. That reads
 * getPassword, and the presenter drives progress, errors and password clearing through the View2
 * methods.
 */
package com.talrinor.payment.quanotor.counter.ui.checkpwd;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.input.CPXPasswordInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * 校验用户密码
 */
public class CheckPayPwdFragment extends PayBaseFragment implements CheckPwdContract.View2 {

    /**
     * Null until setPresenter runs; each use is guarded, so clicks before injection do nothing.
     */
    private CheckPwdContract.Presenter presenter;

    private View rootView;
    private CPButton nextButton;
    private CPXPasswordInput passwordInput;
    private TextView tipView;
    private CPTextView forgetPwdView;
    private CPSecurityKeyBoard securityKeyBoard;
    private CPTitleBar titleBar;

    /**
     * Returning true consumes the back press, so leaving always goes through the confirm dialog.
     */
    @Override
    protected boolean handleBackPress() {
        showCancelPwdDialog();
        return true;
    }

    /**
     * 展示取消设置支付密码的Dialog
     */
    private void showCancelPwdDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(getResources().getString(R.string.jdpay_cancel_set_pwd_title));
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.jdpay_cancel_set_pwd_continue), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //继续设置，清空输入框，并获取焦点。
                if (passwordInput != null) {
                    // Choosing to continue resets the typed password and puts focus back on the
                    // field for a fresh entry.
                    passwordInput.setKeyText("");
                    passwordInput.getEdit().requestFocus();
                }
            }
        });
        // Choosing to cancel hands control to the activity's loadAccessUserInfo, with both
        // arguments null.
        dialog.setCancelButton(getResources().getString(R.string.jdpay_cancel_set_pwd), new View.OnClickListener() {
                     @Override
            public void onClick(final View v) {
                         //取消
                ((CounterActivity) activity).loadAccessUserInfo(null, null);
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_checkpaypwd_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // setupViews is reached through onUpdate, so views are re-found, listeners rebound and the
        // input reset on every resume, not only on the first one.
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    public boolean isValid() {
        // The presenter checks this before showing verify errors, so nothing is shown once the
        // fragment is detached.
        return isAdded();
    }

    @Override
    public boolean checkInput(final String msg) {
        // The presenter calls this from the request's onStart with a null message.
        return showProgress(msg);
    }

    @Override
    public void setPresenter(final CheckPwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public PayBaseFragment getBaseFragment() {
        return this;
    }

    @Override
    public CPActivity getCPActivity() {
        return getAttachedActivity();
    }

    /**
     * 清空密码
     */
    @Override
    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    @Override
    public void setupViews(final String forgetPwdUrl) {

        // Needs rootView from onCreateView, so it must not run before the view is created.
        titleBar = (CPTitleBar) rootView.findViewById(R.id.title_internal);
        titleBar.getTitleTxt().setText(R.string.counter_mobile_paypwd_verify);
        titleBar.getTitleRightBtn().setVisibility(View.GONE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((CounterActivity) activity).onBackPressed();
            }
        });
        // Registers this title bar with the activity; the back icon above routes into the same
        // back handling.
        activity.setTitleBar(titleBar);

        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (presenter != null) {
                    presenter.submitPassword();
                }
            }
        });

        tipView = (TextView) rootView.findViewById(R.id.txt_check_tip);
        tipView.setText(getString(R.string.jdpay_check_jdLongpwd));


        //设置忘记密码事件
        forgetPwdView = (CPTextView) rootView.findViewById(R.id.jdpay_checkpcpwd_forget_password);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (activity != null) {
                    // With a null URL the forget-password text stays clickable but does nothing.
                    if (forgetPwdUrl != null) {
                        ((CounterActivity) activity).openAccessPage(forgetPwdUrl);
                    }
                }
            }
        });

        // 加载传统键盘
        securityKeyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        securityKeyBoard.init(activity);
        // Every field used by getPassword, clearPassword and hideKeyboard is assigned in this
        // method, so those calls rely on setupViews having run.
        passwordInput = (CPXPasswordInput) rootView.findViewById(R.id.jdpay_input_mobile_paypwd);
        passwordInput.setHint(activity.getString(R.string.jdpay_checkpcpwd_hint));
        passwordInput.setKeyText("");
        // The secure keyboard is tied to the input's EditText, so typed keys land in
        // passwordInput.
        securityKeyBoard.attachEditText(passwordInput.getEdit());

        passwordInput.getEdit().requestFocus();

        // 按钮随输入框内容更新可用状态
        nextButton.bindInput(passwordInput);

        // The keyboard's finish key only clicks next while the button is enabled, and bindInput
        // ties that state to the input contents. An empty field therefore cannot submit through
        // the keyboard.
        securityKeyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnFinishListener() {
            @Override
            public void onFinish() {
                //回车符点击事件
                if (nextButton != null && nextButton.isEnabled()) {
                    nextButton.performClick();
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Called from the error dialog's onBeforeShow, so the keyboard does not cover the dialog.
        securityKeyBoard.hideKeyboard();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText();
    }

    @Override
    public void showControlInfo(final String msg, final ControlInfo controlInfo) {

        // A message with no controls becomes a toast. For example, the presenter's failure paths
        // pass a null controlInfo, so their message is always toasted.
        if (!TextUtils.isEmpty(msg) && (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList))) {
            CPToast.makeDefaultText(msg).show();
            return;
        }

        // With a non-empty control list the activity reports and shows a control dialog instead.
        // If both the message and the controls are empty, nothing is shown.
        if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {

            ((CounterActivity) activity).reportControlDialog(controlInfo);

            // 有控件返回时显示对话框
            final ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(activity);
            errorDialogHelper.setListener(new ErrorDialogHelper.Listener() {
                @Override
                public void onButtonInfo(final CheckErrorInfo checkErrorInfo) {
                    if (presenter != null) {
                        // A button press in the dialog goes back to the presenter with the
                        // button's CheckErrorInfo, so the control runs its own action.
                        presenter.handleControlClick(controlInfo, checkErrorInfo);
                    }
                }

                @Override
                public void onDismissed() {
                }

                @Override
                public void onBeforeShow() {
                    hideKeyboard();
                }
            });
            ((CounterActivity) activity).showControlDialog(msg, controlInfo, errorDialogHelper);
        }

    }

    @Override
    public void dismissLoading() {
        // Called from the request's onFinish, after checkInput opened the progress.
        dismissProgress();
    }
}
