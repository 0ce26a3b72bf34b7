/*
 * Android fragment for the pay-way settings screen: a title bar with a back button, two lists of
 * pay ways, a bottom logo, and help and feedback rows that start hidden. A presenter must be
 * attached through setPresenter before the fragment resumes. onResume then calls
 * presenter.onUpdate, which calls back into initTitleBar and initViews and so fills both lists.
 * Row, help, feedback and back taps are forwarded to the presenter, and back handling depends on
 * whether the presenter reports it came from settings.
 */
package com.talrinor.payment.quanotor.payway;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class PaySetPayWayFragment extends PayBaseFragment implements PaySetPayWayContract.View2 {
    /**
     * Set in onCreateView; initTitleBar and initViews look up views in it, so they only work after
     * the view is inflated.
     */
    private View rootView = null;
    private ListView payWayList;
    private PayWayAdapter payWayAdapter;
    private PaySetPayWayContract.Presenter presenter;
    private CPTitleBar titleBar;
    private CPImageView logoView;
    private ListView bottomPayWayList;
    private PayWayAdapter bottomPayWayAdapter;
    private LinearLayout helpLayout;
    private LinearLayout feedbackLayout;

    /**
     * The help and feedback listeners call the presenter without a null check; back goes through
     * handleBackPress, which covers a missing presenter.
     */
    private View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onHelpClick();
        }
    };
    private View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onFeedbackClick();
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBackPress();
        }
    };

    public static PaySetPayWayFragment newInstance() {
        return new PaySetPayWayFragment();
    }

    @Override
    public CPActivity getHostActivity() {
        // Falls back to getAttachedActivity when activity is not yet set.
        return activity != null ? activity : getAttachedActivity();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void setPresenter(PaySetPayWayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean checkInput(String payWayType) {
        return showProgress(payWayType);
    }

    @Override
    public void showLogo(String hintText) {
        // The string is loaded as an image URL; the presenter passes the pay info's bottom
        // description here.
        logoView.setImageUrl(hintText);
    }

    @Override
    public boolean isValid() {
        return isAdded();
    }

    @Override
    public void initTitleBar() {
        this.titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_pay_set_payway_title);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_set_payway_title));
        // Shows the back icon; its taps reach handleBackPress through backListener.
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.setBackClickListener(backListener);
    }

    @Override
    public void showToast(String feedbackUrl) {
        // Opens the feedback URL in CounterActivity and does nothing if the fragment has no
        // activity or the URL is null; assumes the host is a CounterActivity.
        if(activity != null && feedbackUrl != null){
            ((CounterActivity)activity).openAccessPage(feedbackUrl);
        }
    }

    @Override
    public void initViews() {
        payWayList = (ListView) rootView.findViewById(R.id.jdpay_paysetpayway_listview);
        bottomPayWayList = (ListView) rootView.findViewById(R.id.jdpay_paysetpayway_listview_bottom);
        logoView = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        helpLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_pay_set_payway_help);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_pay_set_payway_feedbakc);
        // Both rows start hidden, but their listeners are still attached below.
        helpLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
        // Fresh adapters are made on every call, since onResume reaches here through onUpdate.
        // Each needs presenter set, and the presenter fills them through the two bind calls, the
        // top one after updating remarks.
        payWayAdapter = new PayWayAdapter(activity, presenter);
        bottomPayWayAdapter = new PayWayAdapter(activity, presenter);
        payWayList.setAdapter(payWayAdapter);
        bottomPayWayList.setAdapter(bottomPayWayAdapter);
        presenter.bindPayWayAdapter(payWayAdapter);
        presenter.bindBottomPayWayAdapter(bottomPayWayAdapter);
        helpLayout.setOnClickListener(helpListener);
        feedbackLayout.setOnClickListener(feedbackListener);
    }

    @Override
    public void showErrorMessage(String webUrl) {
        if (activity != null && webUrl != null) {
            ((CounterActivity) activity).openAccessPage(webUrl);
        }
    }

    @Override
    public PayBaseFragment getBaseFragment() {
        return asFragment();
    }

    public PaySetPayWayFragment asFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        rootView = inflater.inflate(R.layout.jdpay_pay_set_payway_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with PAYMENT_SETTINGS_START in onResume, so each visible span is recorded.
        JDPayBury.onEvent("PAYMENT_SETTINGS_END");
    }

    @Override
    public void onResume() {
        JDPayBury.onEvent("PAYMENT_SETTINGS_START");
        // Without a presenter the screen stays unbuilt, because only onUpdate triggers the view
        // setup.
        if (presenter != null) {
            presenter.onUpdate();
        }
        super.onResume();

    }

    /**
     * Three outcomes. From settings, the pay ways are refreshed through the presenter and true is
     * returned. Otherwise CounterActivity finishes with a null status and false is returned. With
     * no presenter, this fragment is removed and the back stack popped at once, returning true.
     */
    @Override
    protected boolean handleBackPress() {
        if (presenter != null) {
            if (presenter.isFromSetting()) {
                presenter.refreshPayWay();
                return true;
            } else {
                ((CounterActivity) activity).finishWithStatus(null);
                return false;
            }
        } else {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        return true;
    }
}
