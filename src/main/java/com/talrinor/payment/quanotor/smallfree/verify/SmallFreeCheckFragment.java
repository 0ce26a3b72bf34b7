/*
 * Hosts the password-check screen as the view half of the contract, with all decisions left to an
 * injected presenter. On each resume the fragment asks the presenter to rebuild it: the title bar,
 * then the views, then one of two input modes, then the logo. In mobile mode a text watcher
 * submits as soon as six characters are typed. In PC mode the submit button does this. Both paths
 * save the password into the presenter first and then start verification. checkInput shows a
 * progress indicator while the request starts, and onUpdate hides it again.
 */
package com.talrinor.payment.quanotor.smallfree.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.talrinor.payment.quanotor.widget.input.CPXPasswordInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class SmallFreeCheckFragment extends PayBaseFragment implements CheckContract.CheckView {
    private View rootView;

    private CPTitleBar titleBar = null;
    private CPMobilePwdInput mobilePwdInput = null;
    private CPXPasswordInput pcPwdInput = null;
    private CPButton submitButton = null;
    private CheckContract.CheckPresenter presenter;
    private CPSecurityKeyBoard securityKeyBoard;

    private CPTextView messageText;
    private CPTextView resetPwdText;
    private CPImageView logoImage;

    /**
     * Runs after every edit. Whenever the length lands on exactly 6 it submits, so typing the
     * sixth digit of "123456" sends the password at once with no button press.
     */
    private TextWatcher mobileTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if (length == 6) {
                // The save must come first because verification later sends whatever password was
                // stored in the shared free-check parameters.
                presenter.saveMobilePwd(mobilePwdInput);
                presenter.verifyPayPwd();
            }
        }
    };

    /**
     * The PC password has no fixed length, so submission waits for the button and sends the input
     * as it stands.
     */
    private View.OnClickListener pcPwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            presenter.savePcPwd(pcPwdInput);
            presenter.verifyPayPwd();
        }
    };

    private View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            presenter.openModifyPwd();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The null check skips the action once the fragment is detached; otherwise the host is
            // cast to CounterActivity and its back handling runs.
            if (getAttachedActivity() != null) {
                ((CounterActivity) getAttachedActivity()).onBackPressed();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept because initTitleBar and initViews find every child through it, so both
        // must run after this method.
        rootView = inflater.inflate(R.layout.jdpay_pay_small_free_check_fragment, null);
        return rootView;
    }

    @Override
    public void setPresenter(final CheckContract.CheckPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each resume rebuilds the screen through the presenter and then empties both inputs, so
     * coming back from another page never shows an old password; without a presenter nothing is
     * built.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onUpdate();
            presenter.clearPwdInputs();
        }
    }

    @Override
    protected boolean handleBackPress() {
        return false;
    }

    /**
     * The presenter checks this before touching the view, so updates stop once the fragment is no
     * longer added.
     */
    @Override
    public boolean isValid() {
        return isAdded();
    }

    /**
     * Must run before initViews, which attaches the back listener to this title bar's left image.
     */
    @Override
    public void initTitleBar() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_small_free_info_titlebar);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.counter_mobile_paypwd_verify));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        activity.setTitleBar(titleBar);
    }

    /**
     * Needs the presenter to be set, because bindSecurityKeyBoard queries it at the end.
     */
    @Override
    public void initViews() {
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);

        mobilePwdInput = (CPMobilePwdInput) rootView.findViewById(R.id.small_free_input_mobile_paypwd);
        mobilePwdInput.setPassword(true);

        pcPwdInput = (CPXPasswordInput) rootView.findViewById(R.id.jdpay_paycheck_input_paypwd);

        pcPwdInput.setKeepleft(true);
        pcPwdInput.setPassword(true);
        pcPwdInput.setHint(activity.getString(R.string.jdpay_checkpcpwd_hint));
        pcPwdInput.setKeyText("");

        submitButton = (CPButton) rootView.findViewById(R.id.btn_sure);

        securityKeyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        securityKeyBoard.init(activity);

        pcPwdInput.setPassword(true);

        messageText = (CPTextView) rootView.findViewById(R.id.jdpay_small_free_message);
        resetPwdText = (CPTextView) rootView.findViewById(R.id.jdpay_small_free_reset_pwd);

        // Both inputs are registered with the keyboard whichever mode is used; the mode methods
        // later choose which edit the keyboard actually targets.
        securityKeyBoard.attachEditWithCallback(pcPwdInput.getEdit(), KeyboardHelper.EditCallback.PC_PWD);
        securityKeyBoard.attachEditWithCallback(mobilePwdInput, KeyboardHelper.EditCallback.MOBILE_PWD);

        bindSecurityKeyBoard();
        titleBar.getTitleLeftImg().setOnClickListener(backClickListener);
        resetPwdText.setOnClickListener(resetClickListener);
    }

    /**
     * The missing-result guard comes first because the two check-type queries read that result;
     * when it fails, no scroll behaviour is attached.
     */
    private void bindSecurityKeyBoard() {
        if (presenter.isResultMissing()) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mPayWayResultData is null");
            return;
        }
        // Only the input for the active check type scrolls the submit button into view when the
        // keyboard needs room.
        if (presenter.isPwdCheck()) {
            attachScrollProcessor(mobilePwdInput, submitButton);
        }
        if (presenter.isPcPwdCheck()) {
            attachScrollProcessor(pcPwdInput.getEdit(), submitButton);
        }
    }


    /**
     * The button is visible here and carries the submit action, unlike mobile mode where it stays
     * hidden.
     */
    @Override
    public void showPcPwdMode() {
        mobilePwdInput.setVisibility(View.GONE);
        pcPwdInput.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);

        messageText.setText(getResources().getString(R.string.jdpay_free_check_txt_pwkey));

        pcPwdInput.requestFocus();

        submitButton.bindInput(pcPwdInput); //将输入框绑定过去
        securityKeyBoard.attachEditText((EditText) pcPwdInput.getEdit());
        submitButton.setOnClickListener(pcPwdClickListener);
    }

    /**
     * The null checks allow calls before initViews has assigned the inputs, for example from a
     * dialog dismissal.
     */
    @Override
    public void clearInputs() {
        if (pcPwdInput != null) {
            pcPwdInput.setText("");
        }
        if (mobilePwdInput != null) {
            mobilePwdInput.setText("");
        }
    }

    @Override
    public CPActivity getHostActivity() {
        // Prefers the activity field and falls back to getAttachedActivity when that field is null.
        return activity != null ? activity : getAttachedActivity();
    }

    @Override
    public void showLogo(String descUrl) {
        // A null or empty URL leaves the logo as the layout defines it; the presenter passes ""
        // when there is no bottom description.
        if (!TextUtils.isEmpty(descUrl)) {
            logoImage.setImageUrl(descUrl);
        }
    }

    @Override
    public void showMobilePwdMode() {
        mobilePwdInput.setVisibility(View.VISIBLE);
        pcPwdInput.setVisibility(View.GONE);

        // The button is hidden in this mode because the text watcher submits at six characters.
        submitButton.setVisibility(View.GONE);
        submitButton.setAutoPerformClick(true);
        mobilePwdInput.requestFocus();

        messageText.setText(getResources().getString(R.string.jdpay_free_check_txt_mobile));

        submitButton.bindInput(mobilePwdInput);//将输入框绑定过去
        securityKeyBoard.attachEditText((EditText) mobilePwdInput);

        // The watcher is removed first, so repeated calls leave it registered only once.
        mobilePwdInput.removeTextChangedListener(mobileTextWatcher);
        mobilePwdInput.addTextChangedListener(mobileTextWatcher);
    }

    /**
     * Called from the request's onStart; whether the progress indicator was shown becomes that
     * onStart's return value.
     */
    @Override
    public boolean checkInput(String clickEvent) {
        boolean status = showCustomProgress(null);

        return status;
    }

    /**
     * The presenter calls this after a result, a failure and on finish, so the progress indicator
     * shown by checkInput is hidden on every path.
     */
    @Override
    public void onUpdate() {
        dismissCustomProgress();
    }

    /**
     * A null edit is ignored. Otherwise, whenever the edit reports that scrolling is needed, the
     * host scrolls so the dependent view, here the submit button, stays visible.
     */
    private void attachScrollProcessor(CPEdit targetEdit, final View dependentView) {
        if (targetEdit == null) {
            return;
        }
        targetEdit.setParentScrollProcessor(new CPEdit.ScrollProcessor() {
            @Override
            public void onScrollNeeded() {
                activity.scrollToView(dependentView);
            }
        });
    }
}
