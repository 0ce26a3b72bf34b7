/*
 * Shows the payment-option screen, a title bar above a list of channels, driven by a presenter
 * that must be set before the fragment resumes. Each resume logs an event and calls
 * presenter.onUpdate, which pushes the title and then the channels back in; setTitle in turn asks
 * the presenter whether to add the settings button. Taps on usable rows and back presses are
 * forwarded to the presenter. Progress opened through checkInput is dismissed by onUpdate.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.payway.PaySetPayWayLauncher;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

/**
 * 展示支付方式
 */

public class PaymentOptionFragment extends PayBaseFragment
        implements PaymentOptionContract.View2 {
    private PaymentOptionContract.Presenter presenter;
    private CPTitleBar titleBar;
    private ListView channelList;
    private boolean arrowHidden;

    public static PaymentOptionFragment newInstance() {
        Bundle bundle = new Bundle();
        PaymentOptionFragment fragment = new PaymentOptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onUpdate() {
        // The presenter calls this when a request finishes, to close the progress opened through
        // checkInput.
        dismissProgress();
    }

    @Override
    public void setPresenter(PaymentOptionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showChannels(List<PayChannel> channels, String defaultChannelId) {
        // A new adapter is created on each call so the current arrowHidden value and default id
        // take effect.
        PaymentOptionAdapter adapter = new PaymentOptionAdapter(
                activity, channels, defaultChannelId, arrowHidden);
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setArrowHidden(boolean hidden) {
        this.arrowHidden = hidden;
    }

    @Override
    public boolean checkInput(String key) {
        // Passes the key to the base-class progress display; the presenter calls this with null
        // when a request starts.
        return showProgress(key);
    }

    @Override
    public void setTitle(String title) {
        titleBar.getTitleTxt().setText(title);
        // Each call replaces the back listener and logs an event. When a presenter is set, it then
        // decides on the settings button before the bar is handed to the activity.
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("CHOOSE_MODE_OF_PAY1");
                activity.onBackPressed();
            }
        });
        if (presenter != null) {
            JDPayBury.onEvent("CHOOSE_MODE_OF_PAY3");
            presenter.onTitleReady();
        }
        activity.setTitleBar(titleBar);
    }

    @Override
    public boolean isValid() {
        // The view counts as usable only while it is attached to its activity.
        return isAdded();
    }

    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            CPToast.makeDefaultText(message).show();
        }
    }

    @Override
    public void showSettingButton() {
        titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setText(getResources()
                .getString(R.string.jdpay_pay_set_payway_title_right));
        titleBar.getTitleRightBtn().setTextColor(activity.getResources()
                .getColor(R.color.pay_txt_link));
        titleBar.getTitleRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button starts a risk check through the pay-way launcher with a fixed
                // query type.
                PaySetPayWayLauncher tdApi = new PaySetPayWayLauncher(activity);
                tdApi.validateRisk( activity, "TDSDK_TYPE_PAYVERIFY_QUERY");
            }
        });
    }

    @Override
    public CPActivity getHostActivity() {
        return getAttachedActivity();
    }

    @Override
    public PayBaseFragment asFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jdpay_pay_option_fragment, container, false);
        titleBar = (CPTitleBar) view.findViewById(R.id.jdpay_payoption_title);
        channelList = (ListView) view.findViewById(R.id.list_option);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("CHOOSE_MODE_OF_PAY_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("CHOOSE_MODE_OF_PAY_START");
        // With no presenter, nothing is shown on resume.
        if (presenter != null) presenter.onUpdate();
    }

    @Override
    protected boolean handleBackPress() {
        // Returns false when no presenter is attached, leaving the back press to the default
        // handling.
        return presenter == null ? false : presenter.onBackPressed();
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PayChannel channel = (PayChannel) parent.getAdapter().getItem(position);

            // Disabled rows still reach this listener, so unusable channels are filtered out here.
            // The event is logged only after the presenter has handled the choice.
            if (presenter != null && channel != null && channel.canUse) {
                presenter.onChannelSelected(channel);
                JDPayBury.onEvent("CHOOSE_MODE_OF_PAY2", channel.id);
            }
        }
    };
}
