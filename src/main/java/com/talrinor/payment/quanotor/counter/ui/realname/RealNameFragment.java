/*
 * Runs a real-name form screen as the view half of a presenter pair, collecting a person's name
 * and certificate number. onCreateView inflates rootView, and initViews and initTitleBar then look
 * up widgets in it and wire listeners, so both must run after inflation. Close, back, protocol and
 * next actions are forwarded to the presenter stored by setPresenter, each guarded against a null
 * presenter. The next button's enabled state follows the protocol checkbox, and submission happens
 * only after both inputs pass InputChecker.
 */
package com.talrinor.payment.quanotor.counter.ui.realname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.util.InputChecker;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.dialog.TipDialog;
import com.talrinor.payment.quanotor.widget.edit.TipInfo;
import com.talrinor.payment.quanotor.widget.input.CPNameInput;
import com.talrinor.payment.quanotor.widget.input.CPXInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertNumInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class RealNameFragment extends PayBaseFragment implements RealNameContract.RealNameView {
    /**
     * Close-icon clicks go to the presenter; the null check covers a click that arrives before
     * setPresenter has run.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onCloseClicked();
            }
        }
    };

    private View.OnClickListener protocolListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onProtocolClicked();
            }
        }
    };

    /**
     * Reads the field values only after validateInputs passes, so a failed check never reaches the
     * presenter and leaves the error text on screen.
     */
    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(validateInputs()) {
                String nameStr = nameInput.getText();
                String certStr = certInput.getCertNum();
                if (presenter != null)
                    presenter.submitRealName(nameStr,certStr);
            }
        }
    };

    /**
     * Keeps the next button's enabled state equal to the checkbox. It dereferences nextButton, so
     * it is registered only after initViews has looked that button up.
     */
    private CompoundButton.OnCheckedChangeListener checkListener =new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            nextButton.setEnabled(isChecked);
        }
    };

    private TextView reasonText;
    private TextView errorText;
    private View rootView;
    private CPTitleBar titleBar;
    private JDPCertNumInput certInput;
    private CPNameInput nameInput;
    private CPSecurityKeyBoard keyboard;
    private View nameTipIcon;
    private View certTipIcon;
    private TextView protocolText;
    private CheckBox protocolCheck;
    private CPButton nextButton;
    private RealNameContract.RealNamePresenter presenter;

    public static RealNameFragment newInstance(){
        return new RealNameFragment();
    }

    /**
     * Only focus changes matter for the name field; the text callbacks are left empty, and focus
     * moving in either direction leaves the name tip icon hidden.
     */
    private CPXInput.TextChangeListener nameWatcher = new CPXInput.TextChangeListener() {
        @Override
        public void onAfterTextChanged(Editable s, String formatText) {

        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus, String text) {
            if (hasFocus){
                nameTipIcon.setVisibility(View.GONE);
            }else {
                nameTipIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String formatText) {

        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String formatText) {

        }
    };

    /**
     * Focus and text changes on the certificate field all end with its tip icon hidden. On empty
     * text the icon is hidden only when it is not already GONE, which skips a redundant call.
     */
    private CPXInput.TextChangeListener certWatcher = new CPXInput.TextChangeListener() {

        @Override
        public void onFocusChanged(View v, boolean hasFocus, String text) {
            if (hasFocus){
                certTipIcon.setVisibility(View.GONE);
            }else {
                certTipIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAfterTextChanged(Editable s, String originalText) {
            if (TextUtils.isEmpty(originalText)){
                if (certTipIcon.getVisibility() != View.GONE) {
                    certTipIcon.setVisibility(View.GONE);
                }
            }else {
                certTipIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, String formatText) {

        }

        @Override
        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String formatText) {

        }
    };



    /**
     * Checks the name first and stops at the first failure, so only one message shows at a time.
     * For example, an invalid name shows the name tip and the certificate is not checked at all.
     * Returns false before initViews has run, when both inputs are still null.
     */
    private boolean validateInputs() {
        if (nameInput == null || certInput == null) return false;
        if (!InputChecker.isValidName(nameInput.getText())) {
            showErrorTip(getString(R.string.jdpay_cross_border_real_name_tip_name));
            return false;
        }

        if (!InputChecker.isValidCertNum(certInput.getText())) {
            showErrorTip(getString(R.string.jdpay_cross_border_real_name_tip_cert));
            return false;
        }

        // An empty string clears any earlier error once both fields pass.
        showErrorTip("");
        return true;

    }

    /**
     * Configures the name field and its tip icon. It reads nameTipIcon, so initViews must look
     * that view up before calling this. Gaining focus opens the keyboards through
     * showNameKeyboard; losing focus does nothing here.
     */
    private void bindNameInput(){
        nameInput.setKeyText(getString(R.string.input_key_cardholder_card_info));
        nameInput.setShowTipStatus(false);
        nameInput.getEdit().setRightNullIcon();
        nameInput.setDialogTipEnable(false);
        nameInput.setEnabled(true);
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    showNameKeyboard();
                }
            }
        });
        nameInput.setTextChangeListener(nameWatcher);

        nameTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TipInfo carries two string resource ids in its offsetX and offsetY fields, and
                // TipDialog receives it together with the host activity.
                TipInfo tip=new TipInfo();
                tip.offsetX = R.string.tip_cardholder;
                tip.offsetY = R.string.tip_cardholder_desc;
                TipDialog dialog=new TipDialog(activity, tip);
                dialog.show();
            }
        });
    }



    private void bindCertInput(){
        certInput.setKeyText(this.activity.getResources().getString(R.string.input_key_id_card));
        // Caps certificate entry at 18 characters.
        certInput.setMaxLength(18);
        certInput.setHint(this.activity.getResources().getString(R.string.input_key_idcard_hint));
        certInput.setShowTipStatus(false);
        certInput.setDialogTipEnable(false);
        certInput.setEnabled(true);
        certInput.setTextChangeListener(certWatcher);
        certTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipInfo tip=new TipInfo();
                tip.offsetX = R.string.tip_idcard;
                tip.offsetY = R.string.tip_idcard_desc;
                TipDialog dialog=new TipDialog(activity, tip);
                dialog.show();
            }
        });

        // Gaining focus opens the keyboards for the certificate field; losing focus is ignored.
        certInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    showCertKeyboard();
                }
            }
        });
    }


    /**
     * Only hides the progress indicator that checkInput may have shown.
     */
    @Override
    public void onUpdate() {
        dismissProgress();
    }

    @Override
    public void setPresenter(RealNameContract.RealNamePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sets the box and the button together. setChecked fires checkListener only when the state
     * actually changes, so the explicit setEnabled keeps the button in step even when the box
     * already had that state.
     */
    @Override
    public void setProtocolChecked(boolean isChecked) {
        protocolCheck.setChecked(isChecked);
        nextButton.setEnabled(isChecked);
    }

    /**
     * Returns whatever showProgress reports for the given message.
     */
    @Override
    public boolean checkInput(String message) {
        return showProgress(message);
    }

    @Override
    public void setReasonText(String reason) {
        reasonText.setText(reason);
    }


    /**
     * isAdded is true only while the fragment is attached to an activity, so callers can use this
     * to skip view work after detachment.
     */
    @Override
    public boolean isValid() {
        return isAdded();
    }

    /**
     * Requires rootView and activity. The title bar is handed to the activity before the close
     * listener is attached to its left image.
     */
    @Override
    public void initTitleBar() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_cross_border_real_name_title);
        titleBar.getTitleLeftImg().setImageUrl("",R.drawable.jdpay_icon_cancel);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setVisibility(View.GONE);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_cross_border_real_name_title));
        activity.setTitleBar(titleBar);
        titleBar.getTitleLeftImg().setOnClickListener(closeListener);
    }

    /**
     * Starts BrowserActivity with the protocol address carried in the "url" extra.
     */
    @Override
    public void openProtocol(String protocolUrl) {
        Intent i = new Intent();
        i.putExtra("url", protocolUrl);
        i.setClass(activity, BrowserActivity.class);
        activity.startActivity(i);
    }

    /**
     * The order matters here. nextButton is looked up before checkListener is registered,
     * keyboard.init runs before the focus listeners that call showKeyboard, and both tip icons are
     * found before bindNameInput and bindCertInput attach click listeners to them.
     */
    @Override
    public void initViews() {
        reasonText = (TextView)rootView.findViewById(R.id.jdpay_cross_border_real_name_reason);
        errorText = (TextView) rootView.findViewById(R.id.jdpay_cross_border_real_name_error_tip);
        certInput = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_cross_border_input_cert);
        nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_cross_border_input_name);
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_security_keyboard);
        keyboard.init(activity);
        nameTipIcon = rootView.findViewById(R.id.id_name_tip_img);
        certTipIcon = rootView.findViewById(R.id.id_card_tip_img);
        protocolText = (TextView) rootView.findViewById(R.id.jdpay_cross_border_real_name_protocol);
        nextButton = (CPButton) rootView.findViewById(R.id.jdpay_cross_border_real_name_next);
        protocolCheck = (CheckBox) rootView.findViewById(R.id.jdpay_cross_border_real_name_check_protocol);
        protocolCheck.setOnCheckedChangeListener(checkListener);
        protocolText.setOnClickListener(protocolListener);
        nextButton.setOnClickListener(nextListener);
        bindNameInput();
        bindCertInput();
    }

    /**
     * Replaces the error line's text; passing an empty string clears it.
     */
    public void showErrorTip(String msg) {
        errorText.setText(msg);
    }

    /**
     * Prefers the activity field and falls back to getAttachedActivity when that field is null.
     */
    @Override
    public CPActivity getHostActivity() {
        if (activity != null)
        return activity;
        return getAttachedActivity();
    }


    /**
     * Shows the custom security keyboard, then asks the system input method to show for the name
     * edit. SHOW_IMPLICIT marks the request as not started by the user, so the system may decline
     * it. Uses the activity field, which must be non-null.
     */
    public void showNameKeyboard() {

        keyboard.showKeyboard();

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Same sequence as showNameKeyboard, aimed at the certificate edit.
     */
    public void showCertKeyboard() {
        keyboard.showKeyboard();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(certInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.jdpay_cross_border_real_name_fragment, container, false);
        if(getActivity() != null && getActivity().getWindow() != null){
            // ADJUST_PAN makes the window pan instead of resizing when a soft keyboard appears.
            // Both checks avoid a crash when no activity or window is available yet.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the browser screen opened by openProtocol.
        if (presenter != null)
        presenter.onUpdate();
    }

    @Override
    protected boolean handleBackPress() {
        if (presenter != null) {
            presenter.onCloseClicked();
        }
        return true;
    }
}
