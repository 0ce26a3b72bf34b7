/*
 * Shows the password setup guide in a full-screen or half-screen layout chosen by newInstance.
 * onCreateView binds the widgets, and every onResume asks the presenter to push the title, button,
 * logos, remark and description into them. Taps on the skip button, the main button and the
 * description text, as well as back presses, are routed back to the presenter or open
 * BrowserActivity. Named events are reported on resume, on pause and on each tap.
 */
package com.talrinor.payment.quanotor.counter.ui.setpwdguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPURLSpanNoUnderline;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * 设置支付密码全屏和半屏界面
 */
public class SetPwdGuideFragment extends PayBaseFragment implements SetPwdGuideContract.View {
    /**
     * Set through setPresenter, which ignores null; the button click handlers check it before use.
     */
    SetPwdGuideContract.Presenter presenter;
    CPTitleBar titleBar;
    CPImageView topLogo; // 全屏
    CPImageView bottomLogo;
    // Boolean variables
    private boolean fullScreen;
    // Views
    private TextView remarkText;
    private TextView descText;
    private CPButton confirmButton;
    /**
     * Built anew by each highlightText call from the description text.
     */
    private SpannableString highlightedText;

    /**
     * fullScreen is only set here, so a fragment created any other way uses the half-screen
     * layout.
     */
    public static SetPwdGuideFragment newInstance(boolean fullScreen) {
        SetPwdGuideFragment fragment = new SetPwdGuideFragment();
        fragment.fullScreen = fullScreen;
        return fragment;
    }

    @Override
    public void onUpdate() {
        // Hides the progress shown by checkInput.
        dismissProgress();
    }

    @Override
    public void setPresenter(@NonNull SetPwdGuideContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public boolean checkInput(final String event) {
        // Input is accepted according to showProgress's result for the event.
        return showProgress(event);
    }

    @Override
    public void showTitle(String title, String rightText) {
        titleBar.getTitleTxt().setText(title);
        try {
            // An empty right text falls back to the string resource; if loading it throws, the
            // error is logged and the empty text is kept.
            if (TextUtils.isEmpty(rightText)) {
                rightText = activity.getResources().getString(R.string.jdpay_set_pwd_later);
            }
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "we do nothing when can not loading Text");
        }
        titleBar.getTitleRightBtn().setText(rightText);
        titleBar.getTitleRightBtn().setTextColor(getResources().getColor(R.color.common_text_color_not_modify));
        titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    JDPayBury.onEvent("START_NO_PASSWORD2");
                    presenter.onSkip();
                }
            }
        });
        activity.setTitleBar(titleBar);
    }

    @Override
    public void showBottomLogo(String logo) {
        // The url goes to topLogo, which only the full-screen layout binds; in half-screen mode
        // the field stays null and nothing is shown.
        if (topLogo != null && !TextUtils.isEmpty(logo)) {
            topLogo.setImageUrl(logo);
        }
    }

    @Override
    public void showLinkDesc(String desc, final String logo) {
        // Tapping the description opens BrowserActivity with the second argument as its url extra;
        // when that is empty the tap only reports the event.
        descText.setText(desc);
        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("START_NO_PASSWORD3");
                if (!TextUtils.isEmpty(logo)) {
                    Intent intent = new Intent();
                    intent.putExtra("url",logo);
                    intent.setClass(activity, BrowserActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        // The link colour is applied only when there is a url to open.
        if (!TextUtils.isEmpty(logo)) {
            descText.setTextColor(activity.getResources().getColor(R.color.common_text_color_url));
        }
    }

    @Override
    public boolean isValid() {
        return isAdded();
    }

    @Override
    public void showRemark(String info) {
        remarkText.setText(info);
    }

    @Override
    public void showButton(String name, final String typeId) {
        confirmButton.setText(name);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    JDPayBury.onEvent("START_NO_PASSWORD4");
                    presenter.onTypeSelected(typeId);
                }
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public CPActivity getHostActivity() {
        // Falls back to getAttachedActivity when the activity field is not set.
        if (activity != null) {
            return activity;
        } else {
            return getAttachedActivity();
        }
    }

    @Override
    public void showLogo(final String logo) {
        bottomLogo.setImageUrl(logo);
    }

    @Override
    public void highlightText(String desc, String head) {
        // Leaves the description as it was when head does not occur in desc.
        if (!desc.contains(head)) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "response data exception");
            return;
        }

        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
        }
        // The span covers the first occurrence of head: for desc "Read the agreement" and head
        // "agreement", select is 9 and end is 18, so exactly that word becomes clickable.
        int select = desc.indexOf(head);
        int end = select + head.length();
        highlightedText = new SpannableString(desc);
        highlightedText.setSpan(linkSpan, select, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CPURLSpanNoUnderline span = new CPURLSpanNoUnderline("");
        highlightedText.setSpan(span, select, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps on the ClickableSpan reach its onClick.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        descText.setText(highlightedText);
        descText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends taps on the highlighted range to the presenter's protocol handler, which asks this
     * view to open the protocol url.
     */
    private ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            presenter.onProtocolClick();
        }
    };

    @Override
    public void openBrowser(String protocolUrl) {
        // An empty or null url opens nothing.
        if (!TextUtils.isEmpty(protocolUrl)) {
            Intent intent = new Intent();
            intent.putExtra("url",protocolUrl);
            intent.setClass(activity, BrowserActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View container_view;
        // Only the full-screen layout provides topLogo; the other widgets are looked up in
        // whichever layout was inflated.
        if (fullScreen) {
            container_view = inflater.inflate(R.layout.jdpay_pay_success_setmobilepwd_guide_fullscreen_fragment, container, false);
            topLogo = (CPImageView) container_view.findViewById(R.id.jdpay_bottom_logo_imageview);
        } else {
            container_view = inflater.inflate(R.layout.jdpay_pay_success_setmobilepwd_guide_halfscreen_fragment, container, false);
        }
        titleBar = (CPTitleBar) container_view.findViewById(R.id.jdpay_pay_mobile_set_guid_title);
        confirmButton = (CPButton) container_view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_btn);
        remarkText = (TextView) container_view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_remark);
        descText = (TextView) container_view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_desc);
        bottomLogo = (CPImageView) container_view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_logo);
        return container_view;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("START_NO_PASSWORD_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("START_NO_PASSWORD_START");
        // The presenter refreshes the content on every resume, not only on first display.
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    protected boolean handleBackPress() {
        if (presenter != null) {
            presenter.onSkip();
        }
        // Back is always consumed here and routed to the same skip handling as the title bar's
        // right button.
        return true;
    }
}
