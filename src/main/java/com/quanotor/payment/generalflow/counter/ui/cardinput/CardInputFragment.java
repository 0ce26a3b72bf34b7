/*
 * Shows a screen that collects a name, a certificate type and a certificate number, using a custom
 * security keyboard, and passes user actions to a CardInputContract.Presenter. Setup is driven
 * from outside: every onResume calls presenter.execute(), which calls findViews, render,
 * bindNextClick, focusEmptyField and bindKeyboardHide on this fragment in that order. render
 * decides, from the CertInfo2 flags, which fields are hidden, read-only or editable. Before a
 * verify request, the field values are copied back into the presenter's model. Back presses and
 * the cancel dialog are decided by the presenter.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinput;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.CertInfo2;
import com.quanotor.payment.generalflow.counter.entity.CertTypeItem;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.widget.CPButton;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.CPTextView;
import com.quanotor.payment.generalflow.widget.KeyboardMode;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.dialog.CommonDialog;
import com.quanotor.payment.generalflow.widget.dialog.ControlInfoListener;
import com.quanotor.payment.generalflow.widget.dialog.TipDialog;
import com.quanotor.payment.generalflow.widget.edit.TipContent;
import com.quanotor.payment.generalflow.widget.input.CPBankCardInput;
import com.quanotor.payment.generalflow.widget.input.CPNameInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.quanotor.payment.generalflow.widget.input.JDPCertNumInput;
import com.quanotor.payment.generalflow.widget.input.JDPCertTypeInput;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

import java.util.List;

public class CardInputFragment extends BaseFragment2 implements CardInputContract.View2 {
    /**
     * Set through setPresenter by the presenter's constructor. Every use checks it for null, so
     * the view does nothing presenter-related before it is wired.
     */
    private CardInputContract.Presenter presenter;

    private CPTitleBar titleBar;
    private CPSecurityKeyBoard keyBoard;
    private CPBankCardInput bankCardInput;
    private CPNameInput nameInput;
    private LinearLayout nameGroup;
    private LinearLayout verifyLayout;
    private CPButton nextButton;
    private CPTextView supportBankView;
    /**
     * Reset to false on every onResume, so the risk notice can appear at most once per resume.
     */
    private boolean tipShown;
    /**
     * Suppresses the risk notice for exactly one name change. The watcher clears it on the next
     * afterTextChanged.
     */
    private boolean skipNextChange;
    private LinearLayout certTypeLayout;
    private RelativeLayout certNumLayout;
    private JDPCertTypeInput certTypeInput;
    private JDPCertNumInput certNumInput;
    private View idCardTipImg;
    private View rootView;

    private CPXInput.TextChangeListener certNumWatcher = new CPXInput.TextChangeListener() {
        public void onTextChanged(CharSequence s, int start, int before, int count, String currentText) {
        }

        public void onBeforeTextChanged(CharSequence s, int start, int count, int after, String currentText) {
        }

        public void onAfterTextChanged(Editable s, String currentText) {
            if (TextUtils.isEmpty(currentText))
                ;
        }

        public void onFocusChanged(View v, boolean hasFocus, String currentText) {
        }
    };
    // Shows the risk notice on the first name edit after resume, unless the change is flagged to be skipped
    private final TextWatcher nameWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        // The tip check runs before the flag is cleared. A flagged change therefore consumes the
        // flag without showing the tip, and the following edit can show it.
        public void afterTextChanged(Editable s) {
            if ((!tipShown) && (!skipNextChange)) {
                showRiskTip();
                tipShown = true;
            }
            if (skipNextChange) {
                skipNextChange = false;
            }
        }
    };
    /**
     * The three cases are exclusive. Hidden takes precedence over read-only, and only a shown,
     * editable type gets the drop list wired to the keyboard and certNumInput.
     */
    private void bindCertType(CertInfo2 info) {
        // The default type is applied even when the layout is then hidden.
        certTypeInput.setCertTypeStr(info.defaultCertType);
        if (!info.isShowCertType)
            certTypeLayout.setVisibility(View.GONE);
        else if (!info.isEditCertType) {
            certTypeInput.setEnabled(false);
        } else {
            certTypeInput.setDropListData(info.certTypeList, info.defaultCertType, keyBoard, certNumInput, false);
        }
    }

    /**
     * The back arrow is routed through activity.onBackPressed, so it takes the same path as the
     * hardware back key.
     */
    private void setTitle(String title) {
        titleBar.getTitleTxt().setText(title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // The title bar is handed to the host activity only after it is fully configured.
        activity.setTitleBar(titleBar);
    }

    /**
     * Checks the name flags in order: a hidden group disables the input outright. Otherwise a mask
     * takes precedence over fullName for the initial text.
     */
    private void bindNameInput(CertInfo2 info) {
        if (presenter != null) {
            presenter.onNameInputReady(nameInput);
        }

        if (!info.isShowCertInfo) {
            nameGroup.setVisibility(View.GONE);
            nameInput.setEnabled(false);
        } else {
            nameInput.setKeyText(getString(R.string.general_input_key_cardholder_card_info));
            nameInput.setShowTipStatus(false);
            nameInput.setDialogTipEnable(false);
            // Example: isNameMask=true with nameMask set shows the mask even when fullName is also
            // present.
            if (info.isNameMask) {
                nameInput.setText(info.nameMask);
            } else if (!TextUtils.isEmpty(info.fullName)) {
                nameInput.setText(info.fullName);
            }
            // Editability follows the kind of text shown. For a mask, isEditNameMask decides; for
            // a full name, isEditFullName decides. Example: isNameMask=true, isEditNameMask=false
            // gives a disabled field in the not-modify color.
            if (((info.isNameMask) && (info.isEditNameMask)) || ((!info.isNameMask) && (info.isEditFullName))) {
                nameInput.setEnabled(true);
                // The risk-notice watcher is attached only when certlevel equals "2". It is
                // attached after setText, so the initial text does not trigger the notice.
                if ("2".equals(info.certlevel)) {
                    nameInput.addTextWatcher(nameWatcher);
                }
                // Only editable inputs are passed to nextButton.observe; read-only ones are not
                // observed.
                nextButton.observe(nameInput);
            } else {
                nameInput.setTextColor(this.activity.getResources().getColor(R.color.general_common_text_color_not_modify));
                nameInput.setEnabled(false);
            }
        }

    }

    /**
     * When the number field is hidden, no keyboard, listeners or text are bound to it at all.
     */
    private void bindCertNumInput(CardInputData data) {
        CertInfo2 info = data.getCertInfo();
        if (!info.isShowCertNum)
            certNumLayout.setVisibility(View.GONE);
        else {
            List<CertTypeItem> list = info.certTypeList;
            int size = list.size();
            // The keyboard mode comes from the first entry of certTypeList, not from
            // defaultCertType. Example: a list starting with "ID" limits input to 18 characters
            // with the ID_CARD keyboard, and any other first type uses GENERAL. An empty list
            // binds no keyboard here.
            if (size >= 1) {
                CertTypeItem certTypeItem = list.get(0);
                String certType = certTypeItem.getCertType();
                if ("ID".equals(certType)) {
                    certNumInput.setMaxLength(18);
                    keyBoard.bindEdit(certNumInput.getEdit(), KeyboardMode.InputType.ID_CARD);
                } else {
                    keyBoard.bindEdit(certNumInput.getEdit(), KeyboardMode.InputType.GENERAL);
                }
            }
            // Called after the keyboard binding and before the prefilled text is set.
            certNumInput.setCertType(info.defaultCertType, activity, keyBoard);
            certNumInput.setShowTipStatus(false);
            certNumInput.setDialogTipEnable(false);
            // An empty certNum leaves the field as it is rather than setting empty text.
            if (!TextUtils.isEmpty(info.certNum)) {
                certNumInput.setText(info.certNum);
            }
            // Only an editable field is observed by nextButton and gets certNumWatcher. A
            // read-only field also hides the ID card tip icon.
            if ((info.isShowCertNum) && (info.isEditCertNum)) {
                certNumInput.setEnabled(true);
                nextButton.observe(certNumInput);
                certNumInput.setTextChangeListener(certNumWatcher);
            } else {
                certNumInput.setEnabled(false);
                idCardTipImg.setVisibility(View.GONE);
                certNumInput.setTextColor(activity.getResources().getColor(R.color.general_common_text_color_not_modify));
            }

            idCardTipImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TipContent params = new TipContent();
                    params.titleRes = R.string.tip_idcard;
                    params.descRes = R.string.tip_idcard_desc;
                    new TipDialog(activity, params).show();
                }
            });
            // Scrolls so that nextButton is visible whenever the number field gains focus.
            certNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        activity.scrollToView(nextButton);
                }
            });
        }
    }

    /**
     * Starts with an empty argument bundle. The presenter and the data are supplied later through
     * the CardInputPresenter constructor.
     */
    public static CardInputFragment newInstance() {
        Bundle params = new Bundle();
        CardInputFragment fragment = new CardInputFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Copies the current field text into the presenter's model, so the CertInfo2 it holds matches
     * what is on screen. This runs even for disabled fields.
     */
    private void syncInputsToPresenter() {
        if (presenter != null) {
            presenter.onCertNumChanged(certNumInput.getCertNum());
            presenter.onNameChanged(nameInput.getText());
        }
    }

    /**
     * The keyboard's finish key acts as the next button, but only while that button is enabled.
     * Finishing with the button disabled does nothing.
     */
    private void setupKeyBoard() {
        keyBoard.bindActivity(activity);
        keyBoard.setNeedAnim(false);
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBordFinishListener() {
            @Override
            public void onFinish() {
                if (nextButton != null && nextButton.isEnabled()) {
                    nextButton.performClick();
                }
            }
        });
    }

    /**
     * Opens the security keyboard on the bank card input only if it is not already showing.
     */
    private void showKeyBoardForCardNum() {
        if (!keyBoard.isShown()) {
            keyBoard.showKeyboard(bankCardInput.getEdit());
        }
    }

    @Override
    public void setPresenter(CardInputContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The order matters: the keyboard must be set up before the cert number input binds its edit
     * to it. The name and type inputs are bound before the number input that the type drop list
     * refers to.
     */
    @Override
    public void render(CardInputData data) {
        setTitle(data.getTitle());
        setupKeyBoard();
        bindNameInput(data.getCertInfo());
        bindCertType(data.getCertInfo());
        bindCertNumInput(data);
    }

    /**
     * Control dialogs take priority over the message. A non-empty controlList goes to the host
     * activity's applyControlInfo. An empty message without controls shows nothing. Any other
     * message is shown as a toast.
     */
    @Override
    public void showError(String message, ControlInfo controlInfo) {
        if (TextUtils.isEmpty(message)
                || ((controlInfo != null) && (!ListUtils.isEmpty(controlInfo.controlList)))) {
            // Example: message "" with controlInfo null passes the outer test but fails this one,
            // so nothing is shown.
            if ((controlInfo != null) && (!ListUtils.isEmpty(controlInfo.controlList))) {
                final ControlInfoListener controlListener = new ControlInfoListener(this.activity);
                controlListener.setCallback(new ControlInfoListener.Callback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onButtonClick(CheckErrorInfo errorInfo) {
                        // After the dialog button's link is handled, the keyboard is reopened on
                        // the card number field.
                        controlListener.handleLink(errorInfo.btnLink);
                        showKeyBoardForCardNum();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

                ((GeneralFlowActivity)activity).applyControlInfo(message, controlInfo, controlListener);
            }
        } else {
            // Reached only with a non-empty message and no usable control list.
            TipToast.makeText(message).show();
        }
    }

    @Override
    public boolean isEmpty() {
        return isAdded();
    }

    /**
     * The click first syncs the fields, then asks the presenter to verify with the current number,
     * name and type.
     */
    @Override
    public void bindNextClick() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                syncInputsToPresenter();

                String fullName = "";
                // A disabled name field sends an empty name. This covers a hidden name group as
                // well as a read-only name or mask.
                if (nameInput.isEnabled()) {
                    fullName = nameInput.getText();
                }

                if (presenter != null) {
                    presenter.onVerifyRequested(certNumInput.getCertNum(), fullName, certTypeInput.getCertType());
                }
            }
        });
    }

    /**
     * rootView comes from onCreateView, so this must run after the view is inflated. The
     * presenter's execute calls it before render.
     */
    @Override
    public void findViews() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardbin_title);
        keyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_input_keyboard);
        bankCardInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_input_counter_cardnum);
        nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_caounter_carinput_nameinput);
        nameGroup = (LinearLayout) rootView.findViewById(R.id.jdpay_caounter_carinput_name_group);
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        supportBankView = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_supportbank_url);
        verifyLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_verify_cardbin_layout);

        certTypeLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_certtype_layout);
        certTypeInput = (JDPCertTypeInput) rootView.findViewById(R.id.jdpay_input_certtype);
        certNumLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_input_cert_layout);
        certNumInput = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
        idCardTipImg = rootView.findViewById(R.id.id_card_tip_img);
    }

    /**
     * The result comes from the presenter: true only when canGoBack showed the cancel dialog
     * because the back stack was empty.
     */
    @Override
    protected boolean onBackPressed() {
        return (presenter != null && presenter.canGoBack());
    }

    /**
     * Puts focus on the name field only if it is editable and empty, then has the presenter open
     * the soft keyboard after a delay. Otherwise the bank card input gets focus. If getEdit
     * returns null, nothing is focused.
     */
    @Override
    public void focusEmptyField() {
        if (nameInput.isEnabled() && TextUtils.isEmpty(nameInput.getText())) {
            if (nameInput.getEdit() != null) {
                nameInput.getEdit().requestFocus();

                if (presenter != null) {
                    presenter.requestNameFocus();
                }
            }
        } else {
            bankCardInput.requestFocus();
        }
    }

    /**
     * The OK button only closes the dialog and leaves the user on the screen. The cancel button
     * hands off to presenter.onCancel, which ends the flow.
     */
    @Override
    public void showCancelDialog() {
        final CommonDialog params = new CommonDialog(activity);
        params.setMessage(getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_title));
        params.setCancelable(false);
        params.setOkButton(getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_sure),
                new View.OnClickListener() {
                    public void onClick(View param1View) {
                        params.dismiss();
                    }
                });
        params.setCancelButton(getResources().getString(R.string.general_jdpay_pay_combination_by_cancel_dialog_cancel),
                new View.OnClickListener() {
                    public void onClick(View param1View) {
                        if (presenter != null) {
                            presenter.onCancel();
                        }

                    }
                });
        // The security keyboard is hidden before the dialog is shown.
        hideKeyBoard();
        params.show();
    }

    @Override
    public CPActivity getHostActivity() {
        return getCPActivity();
    }

    /**
     * The name field uses the system input method. The cert number field uses the custom
     * CPSecurityKeyBoard instead.
     */
    @Override
    public void showNameSoftInput() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(nameInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A tap on the background layout closes the security keyboard if it is open. The null checks
     * make this harmless if findViews has not found the views.
     */
    @Override
    public void bindKeyboardHide() {
        if (verifyLayout != null) {
            verifyLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if ((keyBoard != null) && (keyBoard.isShown())) {
                        keyBoard.hide();
                    }
                }
            });
        }
    }

    public void hideKeyBoard() {
        keyBoard.hide();
    }

    /**
     * Shows a dialog with a single close button that only dismisses it.
     */
    public void showRiskTip() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(activity.getResources().getString(R.string.general_jdpay_card_info_fragment_tips));
        dialog.setCancelButton(activity.getResources().getString(R.string.general_jdpay_small_free_risk_erro_close),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Only inflates and keeps the root view. View lookup and binding wait for the presenter's
     * execute.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_general_counter_cardinput_fragment, container, false);
        return rootView;
    }

    /**
     * Each resume re-runs the whole setup through execute, after allowing the risk notice to show
     * again.
     */
    public void onResume() {
        super.onResume();
        tipShown = false;

        if (presenter != null) {
            presenter.execute();
        }
    }
}
