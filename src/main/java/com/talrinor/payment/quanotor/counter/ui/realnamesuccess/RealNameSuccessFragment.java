/*
 * Fragment that implements View2 for the real-name success page. The layout is inflated in
 * onCreateView, but the widgets are looked up only when the presenter calls bindViews, so every
 * widget method needs bindViews to have run first. onResume logs a start event and asks the
 * presenter to update; onPause logs the end event. The title bar's right button, the next button
 * and the system back key all call presenter.onBack.
 */
package com.talrinor.payment.quanotor.counter.ui.realnamesuccess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class RealNameSuccessFragment extends PayBaseFragment implements RealNameContract.View2 {
    private CPTitleBar titleBar;
    private CPButton nextButton;
    private CPTextView successText;
    private CPTextView authNameText;
    private CPImageView logoImage;
    private View rootView;

    /**
     * Set from the presenter's constructor through setPresenter, so it can still be null in
     * lifecycle callbacks that run earlier; every use checks for this.
     */
    private RealNameContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jdpay_cardrealname_fragment, container, false);
        return rootView;
    }


    public static RealNameSuccessFragment newInstance() {
        return new RealNameSuccessFragment();
    }

    @Override
    public void hideSuccessText() {
        successText.setVisibility(View.GONE);
    }

    /**
     * This view-side update only dismisses the progress indicator; the content is filled by the
     * presenter's own onUpdate.
     */
    @Override
    public void onUpdate() {
        dismissProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("NEW_CARD_REAL_NAME_OK_END");
    }

    /**
     * The presenter's onUpdate runs on every resume, so each return to this page binds the views
     * again and rewrites the PayData fields the presenter sets.
     */
    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("NEW_CARD_REAL_NAME_OK_START");
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The text is desc followed directly by authName with no separator. For example, "Name: " and
     * "A" give "Name: A".
     */
    @Override
    public void showAuthName(String authName, String desc) {
        authNameText.setText(desc + authName);
        authNameText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean checkInput(String payPassword) {
        return showProgress(payPassword);
    }

    @Override
    public void setLogoUrl(String url) {
        logoImage.setImageUrl(url);
    }

    /**
     * True only while the fragment is added to an activity.
     */
    @Override
    public boolean isValid() {
        return isAdded();
    }

    @Override
    public void showTitleBar() {
        // activity must be non-null here, unlike getHostActivity which falls back to the host
        // activity.
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_card_realname_success));
        // The left image is hidden, so the right-hand finish button becomes the title bar's exit.
        titleBar.getTitleLeftImg().setVisibility(View.GONE);
        titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setText(activity.getResources().getString(R.string.finish));
        titleBar.getTitleRightBtn().setTextColor(activity.getResources().getColor(R.color.red));
        activity.setTitleBar(titleBar);
    }

    @Override
    public void setButtonText(String text) {
        nextButton.setText(text);
    }

    /**
     * Must run before any show, hide or set method of this view, because until then the widget
     * fields are null and those methods would throw NullPointerException. The listeners are fields
     * initialised at construction, so they already exist when they are attached here.
     */
    @Override
    public void bindViews() {
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_real_name_success_title);

        successText = (CPTextView) rootView.findViewById(R.id.jdpay_pay_realname_success_txt);
        authNameText = (CPTextView) rootView.findViewById(R.id.jdpay_pay_realname_authname_txt);
        nextButton = (CPButton) rootView.findViewById(R.id.jdpay_real_name_btn_next);

        titleBar.getTitleRightBtn().setOnClickListener(titleRightListener);
        nextButton.setOnClickListener(nextListener);
    }

    @Override
    public void showSuccessText(String title) {
        successText.setText(title);
        successText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showKnownButton() {
        String nextButtonText = activity.getResources().getString(R.string.jdpay_counter_known);
        nextButton.setText(nextButtonText);
    }

    @Override
    public void hideAuthName() {
        authNameText.setVisibility(View.GONE);
    }

    /**
     * Falls back to getAttachedActivity when the activity field is null.
     */
    @Override
    public CPActivity getHostActivity() {
        return activity != null ? activity : getAttachedActivity();
    }

    /**
     * The title bar finish button and the next button share the same behaviour and both leave
     * through onBack.
     */
    private View.OnClickListener titleRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onBack();
            }
        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onBack();
            }
        }
    };

    /**
     * Always returns true, so back is reported as handled even when no presenter is set yet and
     * nothing happens.
     */
    @Override
    protected boolean handleBackPress() {
        if (null != presenter) {
            presenter.onBack();
        }
        return true;
    }
}
