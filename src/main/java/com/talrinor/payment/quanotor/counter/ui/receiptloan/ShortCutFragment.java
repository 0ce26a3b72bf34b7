/*
 * Android fragment that renders the quick-pay screen and forwards user input to the presenter.
 * onCreateView only inflates the layout. The presenter's onUpdate, triggered from onResume, calls
 * initTitleBar and initViews to look up widgets and attach listeners before any show/hide method
 * runs. Each click listener guards against a missing presenter. The protocol checkbox gates the
 * next button locally without involving the presenter. Back presses and the title bar's left icon
 * both route to the presenter's cancel handling.
 */
package com.talrinor.payment.quanotor.counter.ui.receiptloan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class ShortCutFragment extends PayBaseFragment implements ShortCutContract.View2 {

    /**
     * Set through setPresenter by the presenter's constructor and null before that, which is why
     * every listener and lifecycle hook checks it.
     */
    private ShortCutContract.Presenter presenter;
    private CPTitleBar titleBar;

    /**
     * Assigned in onCreateView. initTitleBar and initViews find their children from it, so they
     * must run after the view is created.
     */
    private View rootView;
    private LinearLayout weakRealNameLayout;
    private CPImageView cardLogoView;
    private TextView cardDescView;
    private View cardInfoDivider;
    private ImageView arrowsImage;

    private TextView userNameView;
    private TextView certNumView;
    private TextView phoneView;

    private TextView protocolView;
    private CPButton nextButton;
    private CheckBox protocolCheckBox;


    public static ShortCutFragment newInstance() {
        return new ShortCutFragment();
    }

    /**
     * Hides the card row together with its divider, so no divider is left over.
     */
    @Override
    public void hideWeakRealName() {
        weakRealNameLayout.setVisibility(View.GONE);
        cardInfoDivider.setVisibility(View.GONE);
    }

    /**
     * The presenter calls this after the SMS request ends, fails or releases, so it only needs to
     * clear the progress shown by checkInput.
     */
    @Override
    public void onUpdate() {
        dismissProgress();
    }

    @Override
    public void setPresenter(ShortCutContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Also sets the button directly, since CompoundButton only fires its change listener when the
     * checked state actually changes.
     */
    @Override
    public void setProtocolChecked(boolean checked) {
        protocolCheckBox.setChecked(checked);
        nextButton.setEnabled(checked);
    }

    /**
     * Performs no field checks. It shows progress with the given message and returns
     * showProgress's result, which the SMS callback's isReady uses to decide whether to send.
     */
    @Override
    public boolean checkInput(String msg) {
        return showProgress(msg);
    }

    @Override
    public void showCardDesc(String msg) {
        this.cardDescView.setText(msg);
        this.cardDescView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    /**
     * Uses the inherited activity field, so it must run once the fragment is attached. The left
     * icon becomes the cancel drawable wired to cancel, and the right button is hidden.
     */
    @Override
    public void initTitleBar() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.receipt_loan_short_cut_title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_cancel);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setVisibility(View.GONE);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.receipt_loan_short_cut_title_txt));
        activity.setTitleBar(titleBar);

        titleBar.getTitleLeftImg().setOnClickListener(titleLeftClickListener);
    }

    @Override
    public void showCardLogo(String logoUrl) {
        this.cardLogoView.setImageUrl(logoUrl);
        this.cardLogoView.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before any show/hide method, because those dereference the fields found here. The
     * presenter calls it on every update, so widgets and listeners are re-bound each time.
     */
    @Override
    public void initViews() {
        weakRealNameLayout = (LinearLayout) rootView.findViewById(R.id.receipt_loan_short_cut_weak_real_name);
        cardLogoView = (CPImageView) rootView.findViewById(R.id.receipt_loan_short_cut_card_logo);
        cardDescView = (TextView) rootView.findViewById(R.id.receipt_loan_short_cut_card_desc);
        cardInfoDivider = rootView.findViewById(R.id.receipt_loan_short_cut_card_info_diver);
        arrowsImage = (ImageView) rootView.findViewById(R.id.receipt_loan_short_cut_arrows);
        userNameView = (TextView) rootView.findViewById(R.id.receipt_loan_short_cut_user_name_mask);
        certNumView = (TextView) rootView.findViewById(R.id.receipt_loan_short_cut_cert_num_mask);
        phoneView = (TextView) rootView.findViewById(R.id.receipt_loan_short_cut_mobile_mask);
        protocolView = (TextView) rootView.findViewById(R.id.receipt_loan_short_cut_protocal);
        nextButton = (CPButton) rootView.findViewById(R.id.receipt_loan_short_cut_next);
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.receipt_loan_short_cut_check_protocol);

        protocolCheckBox.setOnCheckedChangeListener(protocolCheckedListener);
        protocolView.setOnClickListener(protocolClickListener);
        nextButton.setOnClickListener(nextClickListener);
    }

    /**
     * Null or empty text hides the row instead of showing a blank label.
     */
    @Override
    public void showUserName(String msg) {
        if (!StringUtil.isEmpty(msg)) {
            userNameView.setText(msg);
            userNameView.setVisibility(View.VISIBLE);
        } else {
            hideUserName();
        }
    }

    @Override
    public void showWeakRealName() {
        weakRealNameLayout.setVisibility(View.VISIBLE);
        cardInfoDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as showUserName: empty text hides the ID number row.
     */
    @Override
    public void showCertNum(String msg) {
        if (!StringUtil.isEmpty(msg)) {
            certNumView.setText(msg);
            certNumView.setVisibility(View.VISIBLE);
        } else {
            hideCertNum();
        }
    }

    /**
     * Empty text goes through hidePhoneMask, which has the same effect as hidePhone.
     */
    @Override
    public void showPhone(String phone) {
        if (!StringUtil.isEmpty(phone)) {
            phoneView.setText(phone);
            phoneView.setVisibility(View.VISIBLE);
        } else {
            hidePhoneMask();
        }
    }

    /**
     * Opens the protocol page in BrowserActivity, passing the address under the "url" extra.
     */
    @Override
    public void openProtocol(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void hideCardDesc() {
        cardDescView.setVisibility(View.GONE);
    }

    @Override
    public void showArrows() {
        arrowsImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideArrows() {
        arrowsImage.setVisibility(View.GONE);
    }

    @Override
    public void hideCardLogo() {
        cardLogoView.setVisibility(View.GONE);
    }

    @Override
    public void hideCertNum() {
        certNumView.setVisibility(View.GONE);
    }

    @Override
    public void hideUserName() {
        userNameView.setVisibility(View.GONE);
    }

    @Override
    public void hidePhone() {
        phoneView.setVisibility(View.GONE);
    }

    /**
     * Only attaches the handler. Nothing in this class removes it, so once set the card row stays
     * clickable.
     */
    @Override
    public void setWeakRealNameClickListener() {
        weakRealNameLayout.setOnClickListener(weakRealNameClickListener);
    }

    /**
     * Always returns true to consume the back press and leaves cancelling to the presenter. With
     * no presenter the press is consumed without any action.
     */
    @Override
    protected boolean handleBackPress() {
        if (null != presenter) {
            presenter.onCancel();
        }
        return true;
    }

    @Override
    public CPActivity getHostActivity() {
        // Falls back to getAttachedActivity when the activity field has not been set yet.
        return (null == this.activity) ? getAttachedActivity() : this.activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.receipt_loan_short_cut_fragment, container, false);
        return rootView;
    }

    /**
     * Each resume re-runs the presenter's full refresh, including finding views again and
     * resolving the selected card again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) {
            presenter.onUpdate();
        }
    }

    /**
     * Helper used by showPhone. It is not part of View2.
     */
    public void hidePhoneMask() {
        this.phoneView.setVisibility(View.GONE);
    }


    private View.OnClickListener protocolClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onProtocolClick();
            }
        }
    };

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onCancel();
            }
        }
    };
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onNextClick();
            }
        }
    };
    private View.OnClickListener weakRealNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onWeakRealNameClick();
            }
        }
    };
    /**
     * Keeps next enabled only while the protocol box is checked. The presenter is not told about
     * the change.
     */
    private CompoundButton.OnCheckedChangeListener protocolCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            nextButton.setEnabled(isChecked);
        }
    };
}
