/*
 * Renders the account-security entrance page in either an opened or a closed state and forwards
 * every user action to the presenter it receives through setPresenter. Each onResume calls the
 * presenter's onUpdate, which in turn calls initTitleBar, bindViews and then one of the show
 * methods, so the view fields are filled only after that first refresh. Click listeners and the
 * protocol span call straight into the presenter's openAccount, closeAccount and showProtocol.
 * checkInput and onUpdate bracket a network request by showing and then dismissing the custom
 * progress.
 */
package com.talrinor.payment.quanotor.payway.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPURLSpanNoUnderline;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class AccountSecurityFragment extends PayBaseFragment implements AccountSecurityContract.View2 {
    /**
     * Inflated in onCreateView; initTitleBar and bindViews look every view up from it, so they
     * must not run before onCreateView.
     */
    private View rootView;

    private TextView descText;

    private LinearLayout closeDescLayout;

    private LinearLayout openDescLayout;
    private TextView openLimitText;

    private TextView closeRemarkText;

    private TextView protocolText;

    private CPButton openButton;

    private TextView openLimitDescText;
    private Button closeSmallFreeButton;

    /**
     * Assigned by the presenter's constructor through setPresenter; until then onResume skips the
     * refresh, while the listeners below call it without a null check.
     */
    private AccountSecurityContract.Presenter presenter;

    /**
     * Rebuilt on every showCloseState call, so spans never pile up on an old instance.
     */
    private SpannableString protocolSpannable;

    private CPTitleBar titleBar;

    private CPImageView bottomLogoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through an inflater made from the host activity instead of the one passed in,
        // and with no parent, so the view is attached by the fragment machinery, not here.
        rootView = LayoutInflater.from(activity).inflate(R.layout.jdpay_pay_account_security_entrance_guide_page_fragment_fullscreen_fragment, null);
        return rootView;
    }

    @Override
    public void initTitleBar() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_account_security_entrance_title);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_free_info_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // Registers the bar with the host activity, which then treats it as the current title bar.
        activity.setTitleBar(titleBar);
        // The back arrow casts the host to CounterActivity, so this fragment only works inside
        // that activity.
        titleBar.getTitleLeftImg().setOnClickListener(backListener);
    }

    /**
     * Must run before any show method, because they all write to the fields cached here.
     */
    @Override
    public void bindViews() {
        descText = (TextView) rootView.findViewById(R.id.jdpay_account_security_entrance_desc);
        closeDescLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_account_security_entrance_close_desc);
        openDescLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_account_security_entrance_open_desc);
        closeRemarkText = (TextView) rootView.findViewById(R.id.jdpay_account_security_entrance_colse_remark);
        protocolText = (TextView) rootView.findViewById(R.id.jdpay_account_security_entrance_protocol);
        openButton = (CPButton) rootView.findViewById(R.id.jdpay_account_security_entrance_btn);
        openLimitText = (TextView) rootView.findViewById(R.id.jdpay_account_security_entrance_open_limit);
        openLimitDescText = (TextView) rootView.findViewById(R.id.jdpay_account_security_entrance_open_limit_desc);
        closeSmallFreeButton = (Button) rootView.findViewById(R.id.jdpay_account_security_entrance_close_smallfree_btn);
        bottomLogoView = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-runs the presenter's full rebuild, so returning from the browser or
        // another page shows the current open or closed state.
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    public void onUpdate() {
        // Only hides the progress that checkInput showed; the presenter calls this when a request
        // fails or finishes and at the start of handling a result.
        dismissCustomProgress();
    }

    @Override
    public void setPresenter(AccountSecurityContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected boolean handleBackPress() {
        return super.handleBackPress();
    }

    @Override
    public boolean checkInput(String bizTokenSwip) {
        // The presenter returns this value from the request's onStart, so whether the progress can
        // be shown decides the outcome of onStart.
        return showCustomProgress(bizTokenSwip);
    }

    @Override
    public void openBrowser(String url) {
        Intent intent = new Intent();
        // The target page receives the address under the extra key "url".
        intent.putExtra("url", url);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean isValid() {
        // The presenter checks this before refreshing from asynchronous callbacks, so a detached
        // fragment is not touched.
        return isAdded();
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CounterActivity) activity).onBackPressed();
        }
    };

    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CounterActivity) activity).loadAccessUserInfo(null, null);
        }
    };

    /**
     * Attached to the open-state description block; tapping it opens the display page again.
     */
    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.openAccount();
        }
    };

    /**
     * Applied only to characters 2 to 12 of the closed-state protocol text, so only that part is
     * tappable.
     */
    private ClickableSpan protocolSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            presenter.showProtocol();
        }
    };

    /**
     * Attached to the main button in the closed state, where it starts opening.
     */
    private View.OnClickListener openButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.openAccount();
        }
    };

    /**
     * Attached to the small button that only the open state shows.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            presenter.closeAccount();
        }
    };

    /**
     * Shows the opened layout and hides the closed one; the closed layout's button listener and
     * spans stay in place but are not visible.
     */
    @Override
    public void showOpenState() {
        descText.setText(activity.getResources().getString(R.string.jdpay_account_security_entrance_remark_open));
        openDescLayout.setVisibility(View.VISIBLE);
        closeDescLayout.setVisibility(View.GONE);
        closeSmallFreeButton.setVisibility(View.VISIBLE);
        openDescLayout.setOnClickListener(openListener);
        closeSmallFreeButton.setOnClickListener(closeListener);
    }

    @Override
    public void showOpenLimit(String openLimit) {
        // The template's "%s" is filled by plain String.replace, not String.format, so every "%s"
        // gets the limit, for example "200"; openLimit must be non-null because replace throws
        // NullPointerException on a null replacement.
        String limitRemark = activity.getResources().getString(R.string.jdpay_small_free_info_text_limit_desc_account);
        openLimitText.setText(openLimit + "");
        openLimitDescText.setText(limitRemark.replace("%s", openLimit) + "");
    }

    @Override
    public void showBottomLogo(String logoUrl) {
        // A null or empty address leaves whatever the logo view already shows.
        if (!TextUtils.isEmpty(logoUrl)) {
            bottomLogoView.setImageUrl(logoUrl);
        }
    }

    @Override
    public void showRiskError() {
        // Any exception while building or showing the dialog is only logged, and the user then
        // sees nothing.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(activity.getResources().getString(R.string.jdpay_small_free_risk_sdk_erro));
            // The single button reloads user info on the CounterActivity host, leaving this page.
            confirmDialog.setOkButton(activity.getResources().getString(R.string.jdpay_small_free_risk_erro_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CounterActivity) activity).loadAccessUserInfo(null, null);
                }
            });
            confirmDialog.show();
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, "Exception:" + e.getMessage());
        }
    }

    @Override
    public void showCloseState() {
        descText.setText(activity.getResources().getString(R.string.jdpay_account_security_entrance_remark));
        openDescLayout.setVisibility(View.GONE);
        closeDescLayout.setVisibility(View.VISIBLE);
        closeSmallFreeButton.setVisibility(View.GONE);
        closeRemarkText.setVisibility(View.GONE);
        protocolText.setText(activity.getResources().getString(R.string.jdpay_account_security_entrance_close_protocol));
        openButton.setText(activity.getResources().getString(R.string.jdpay_counter_set_mobile_pwd_btn));
        protocolSpannable = new SpannableString(getText(R.string.jdpay_account_security_entrance_close_protocol));
        // The end index 12 is exclusive, so ten characters become clickable; the string must have
        // at least 12 characters or setSpan throws IndexOutOfBoundsException.
        protocolSpannable.setSpan(protocolSpan, 2, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CPURLSpanNoUnderline noUnderlineSpan = new CPURLSpanNoUnderline("");
        // Covers exactly the clickable range so the link is drawn without an underline.
        protocolSpannable.setSpan(noUnderlineSpan, 2, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it protocolSpan
        // never fires.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(protocolSpannable);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        openButton.setOnClickListener(openButtonListener);
    }

    /**
     * The presenter checks this for null before each navigation and returns early, so a null here
     * quietly cancels the action.
     */
    @Override
    public CPActivity getHostActivity() {
        // Falls back to getAttachedActivity when the activity field is not yet set.
        return activity != null ? activity : getAttachedActivity();
    }
}
