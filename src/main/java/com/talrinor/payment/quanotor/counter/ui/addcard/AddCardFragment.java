package com.talrinor.payment.quanotor.counter.ui.addcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPSecurityKeyBoard;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.KeyboardHelper;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;
import com.talrinor.payment.quanotor.widget.input.CPBankCardInput;
import com.talrinor.payment.quanotor.widget.input.CPNameInput;
import com.talrinor.payment.quanotor.widget.input.JDPCertNumInput;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * The add-card page: the new card's number, and the holder's name and certificate number when the
 * account has none yet; next checks the card with the server.
 */
public class AddCardFragment extends PayBaseFragment implements AddCardContract.AddCardHost {
    private AddCardContract.AddCardView presenter;
    private AddCardInfoModel cardModel;
    private View rootView;
    private CPTitleBar titleBar;
    private CPBankCardInput cardNumInput;
    private View nameGroup;
    private CPNameInput nameInput;
    private JDPCertNumInput certInput;
    private TextView tipText;
    private CPButton nextButton;
    private CPSecurityKeyBoard keyBoard;

    public static AddCardFragment newInstance() {
        return new AddCardFragment();
    }

    @Override
    public void setPresenter(AddCardContract.AddCardView presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_counter_cardinput_fragment, container, false);
        if (presenter != null) {
            presenter.start();
        }
        return rootView;
    }

    @Override
    public boolean isValid() {
        return isAdded() && rootView != null;
    }

    @Override
    public void onUpdate() {
        dismissProgress();
    }

    @Override
    public CPActivity getCPActivity() {
        return getAttachedActivity();
    }

    @Override
    public void initViews() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardbin_title);
        cardNumInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_input_counter_cardnum);
        nameGroup = rootView.findViewById(R.id.jdpay_caounter_carinput_name_group);
        nameInput = (CPNameInput) rootView.findViewById(R.id.jdpay_caounter_carinput_nameinput);
        certInput = (JDPCertNumInput) rootView.findViewById(R.id.jdpay_input_cert);
        tipText = (TextView) rootView.findViewById(R.id.txt_tip);
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        keyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        keyBoard.init(getAttachedActivity());
        keyBoard.attachEditWithCallback(cardNumInput.getEdit(), KeyboardHelper.EditCallback.NUMBER);
        nextButton.bindInput(cardNumInput);
    }

    @Override
    public void bindCardModel(AddCardInfoModel cardModel) {
        this.cardModel = cardModel;
        titleBar.setSimpleTitle(cardModel.getTitle());
    }

    @Override
    public void bindListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null && !presenter.onBackKey()) {
                    getAttachedActivity().onBackPressed();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cardNumInput.validate()) {
                    return;
                }
                cardModel.setCardNo(cardNumInput.getText());
                String certNum = certInput.getText();
                String fullName = nameInput.getText();
                if (nameGroup.getVisibility() != View.VISIBLE) {
                    CertInfo certInfo = cardModel.getCertInfo();
                    certNum = certInfo.certNum;
                    fullName = certInfo.fullName;
                }
                presenter.onCertNumChanged(certNum);
                presenter.onFullNameChanged(fullName);
                presenter.submitCardInfo(certNum == null ? "" : certNum, fullName == null ? "" : fullName);
            }
        });
    }

    @Override
    public void showSkipCheck() {
        tipText.setText(R.string.jdpay_input_hint_cardinput);
        tipText.setVisibility(View.VISIBLE);
    }

    /** The holder's inputs show only when the account has no real name yet. */
    @Override
    public void refreshUi() {
        CertInfo certInfo = cardModel.getCertInfo();
        boolean known = !TextUtils.isEmpty(certInfo.fullName) && !TextUtils.isEmpty(certInfo.certNum);
        nameGroup.setVisibility(known ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showCardInfo() {
        cardNumInput.setVisibility(View.VISIBLE);
        presenter.startCountdown();
    }

    @Override
    public void finishPage() {
        getAttachedActivity().finish();
    }

    @Override
    public void onCountdownFinished() {
        if (isValid()) {
            cardNumInput.getEdit().requestFocus();
            keyBoard.showKeyboard();
        }
    }

    @Override
    public void showError(String message, ControlInfo controlInfo) {
        if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
            new ErrorDialogHelper(getAttachedActivity()).showControlDialog(controlInfo);
        } else {
            CPToast.makeDefaultText(message).show();
        }
    }
}
