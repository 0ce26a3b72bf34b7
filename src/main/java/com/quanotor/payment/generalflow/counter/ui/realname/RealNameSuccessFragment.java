/*
 * Shows the real-name success page: a title, the authenticated name and a confirm button. The
 * presenter set through setPresenter runs execute on every resume. That call binds widgets in the
 * inflated rootView, then fills the title, the name and the button text. The close icon, the
 * button and the back key all end in the presenter, which hands control back to the host activity.
 * Page start, page end and the two clicks are also reported as named events.
 */
package com.quanotor.payment.generalflow.counter.ui.realname;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.widget.CPButton;
import com.quanotor.payment.generalflow.widget.CPTextView;
import com.quanotor.payment.generalflow.widget.image.CPImageView;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

/**
 * 实名认证成功及真实姓名的界面
 */
public class RealNameSuccessFragment extends BaseFragment2 implements RealNameContract.View2 {

    //真实姓名
    private CPTextView authNameText;

    //下一步按钮（知道了）
    private CPButton nextButton;

    //展示控件
    private View rootView;

    //展示控件
    private CPTitleBar titleBar;

    //状态监听接口
    private RealNameContract.Presenter presenter;

    //底部logo
    private CPImageView logoImage;

    /**
     * @return RealNameSuccessFragment
     */
    public static RealNameSuccessFragment newInstance() {
        return new RealNameSuccessFragment();
    }

    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isEmpty() {
        return isAdded();
    }

    @Override
    public void showAuthName(String currentTile, String authName) {
        // The name comes first and the suffix is appended. The presenter passes an empty suffix,
        // so only the decrypted name shows.
        authNameText.setText(authName + currentTile);
        authNameText.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean onBackPressed() {
        // Always returns true, so the back press is consumed here and closing is left to the
        // presenter.
        if (presenter != null) {
            presenter.onBackPressed();
        }
        return true;
    }

    @Override
    public CPActivity getHostActivity() {
        // Prefers the activity field inherited from the base fragment and falls back to
        // getCPActivity when that field is null.
        return activity != null ? activity : getCPActivity();
    }

    @Override
    public void showSuccessTitle() {
        // Uses the inherited activity field directly, without the fallback in getHostActivity, so
        // that field must be set when execute runs. showConfirmText relies on it the same way.
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.general_jdpay_certification_success_title));
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_cancel);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        activity.setTitleBar(titleBar);
    }

    @Override
    public void bindViews() {
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_certification_success_title);
        authNameText = (CPTextView) rootView.findViewById(R.id.jdpay_certification_authname_txt);
        nextButton = (CPButton) rootView.findViewById(R.id.jdpay_real_name_btn_next);
        // The close icon and the next button both lead to onNextClick; only the reported event
        // differs.
        titleBar.getTitleLeftImg().setOnClickListener(closeListener);
        nextButton.setOnClickListener(nextListener);
    }

    @Override
    public void showConfirmText() {
        nextButton.setText(activity.getResources().getString(R.string.general_jdpay_counter_known));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reports the start event each time the view is created. The end event fires on every
        // pause, so the two need not pair one to one.
        JDPayBury.onEvent("REAL_NAME_RESULT_START");
        rootView = inflater.inflate(R.layout.jdpay_general_certification_success_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("REAL_NAME_RESULT_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so widgets are looked up and listeners set again each time.
        if (presenter != null) {
            presenter.execute();
        }
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JDPayBury.onEvent("REAL_NAME_RESULT1");
            // In the shown flow, the presenter is non-null here, because these listeners are
            // attached only through bindViews, which the presenter's execute calls.
            presenter.onNextClick();
        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JDPayBury.onEvent("REAL_NAME_RESULT2");
            presenter.onNextClick();
        }
    };
}
