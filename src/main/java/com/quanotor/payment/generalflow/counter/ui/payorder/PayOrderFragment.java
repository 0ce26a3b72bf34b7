/*
 * Fragment for the payment order screen: a title bar, a drag-sortable list of payment channels, a
 * grid of pay ways, and prompt and notice texts. onCreateView only inflates rootView. The View2
 * methods, called from outside, look up their widgets in rootView when they run, so they must come
 * after onCreateView, and the plain text setters must also come after initViews. onResume calls
 * presenter.execute on every resume. Dragging a row reorders the channel list in place and reports
 * it to the presenter. Both back paths call submitPayWay rather than leaving the screen directly.
 */
package com.quanotor.payment.generalflow.counter.ui.payorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.PayChannel;
import com.quanotor.payment.generalflow.counter.entity.PayWay;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.widget.CPNestGridView;
import com.quanotor.payment.generalflow.widget.dragsortlistview.DragSortListView;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

import java.util.List;

public class PayOrderFragment extends BaseFragment2 implements PayOrderContract.View2 {

    private PayOrderContract.Presenter presenter;

    private View rootView;
    private CPNestGridView payWayGrid;
    private CPTitleBar titleBar;
    private DragSortListView orderList;
    private TextView promptView;
    private TextView noticeView;
    private TextView payWayTitleView;
    private PayBusinessAdapter payWayAdapter;
    private PayOrderAdapter orderAdapter;
    /**
     * The same list instance given to PayOrderAdapter, so drops and removals made through the
     * adapter change it, and updateChannels receives the current order.
     */
    private List<PayChannel> channels;
    /**
     * The title-bar back icon does not pop the fragment; it only asks the presenter to submit the
     * pay way.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.submitPayWay();
            }
        }
    };

    public static PayOrderFragment newInstance() {
        PayOrderFragment fragment = new PayOrderFragment();
        return fragment;
    }

    @Override
    public void setPresenter(PayOrderContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTitle(String title) {
        // The title bar is looked up again on each call. A null presenter-free default is not
        // used; instead an empty title (per StringUtils.isEmpty) falls back to the default title
        // string, and the ARGB value 0x00000000 makes the bar background fully transparent.
        titleBar = (CPTitleBar) rootView.findViewById(R.id.start_title);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(0x00000000);
        titleBar.getTitleLeftImg().setOnClickListener(backClickListener);
        titleBar.getTitleTxt().setText(StringUtils.isEmpty(title) ? getResources().getString(R.string.general_jdpay_payment_order_title) : title);
        // Hands the configured bar to the host activity held in the inherited activity field.
        activity.setTitleBar(titleBar);
    }

    @Override
    public void showChannels(List<PayChannel> payChannels) {
        // The reference is kept so that dropListener can pass the reordered list to the presenter.
        // Each call builds a new adapter and attaches both drag listeners before setting it.
        this.channels = payChannels;
        orderList = (DragSortListView) rootView.findViewById(R.id.list_show);
        orderAdapter = new PayOrderAdapter(activity, channels);
        orderList.setDropListener(dropListener);
        orderList.setRemoveListener(removeListener);
        orderList.setAdapter(orderAdapter);
    }

    @Override
    public boolean isEmpty() {
        return isAdded();
    }

    @Override
    public void initViews() {
        promptView = (TextView) rootView.findViewById(R.id.jdpay_general_payment_order_prompt);
        noticeView = (TextView) rootView.findViewById(R.id.jdpay_general_payment_order_notice);
        payWayTitleView = (TextView) rootView.findViewById(R.id.jdpay_general_payment_order_operate_tip);
        payWayGrid = (CPNestGridView) rootView.findViewById(R.id.jdpay_general_payment_order_access);
    }

    @Override
    public void showNotice(String notice) {
        noticeView.setText(notice);
    }

    @Override
    public void showPayWays(List<PayWay> payWays) {
        // getHostActivity is used here, so this still gets a context from super when the activity
        // field is null.
        payWayAdapter = new PayBusinessAdapter(getHostActivity(), payWays);
        payWayGrid.setAdapter(payWayAdapter);
    }

    @Override
    public void showPayWayTitle(String payWayTitle) {
        payWayTitleView.setText(payWayTitle);
    }

    /**
     * Always returns true after asking the presenter, if one is set, to submit the pay way.
     */
    @Override
    protected boolean onBackPressed() {
        if (presenter != null) {
            presenter.submitPayWay();
        }
        return true;
    }

    @Override
    public void showPrompt(String prompt) {
        promptView.setText(prompt);
    }

    @Override
    public CPActivity getHostActivity() {
        // Prefers the inherited activity field and falls back to the superclass lookup only when
        // that field is null.
        return activity != null ? activity : super.getHostActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the root view; every findViewById in this class goes through it.
        rootView = inflater.inflate(R.layout.jdpay_general_payment_order_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // execute runs on every resume, not only the first.
            presenter.execute();
        }
    }

    /**
     * Moves a row by removing it and inserting it at to, where to counts positions after the
     * removal. For example, with [A,B,C], drop(0,2) gives remove(0) → [B,C], then add(A,2) →
     * [B,C,A]. When from equals to, nothing moves, but the presenter is still given the list.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                PayChannel item = (PayChannel) orderAdapter.getItem(from);
                orderAdapter.removeItem(from);
                orderAdapter.addItem(item, to);
            }
            presenter.updateChannels(channels);
            // Refreshes the list even when no move took place.
            orderAdapter.notifyDataSetChanged();
        }
    };
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes the row from the shared channel list; unlike a drop, this does not call
            // updateChannels.
            orderAdapter.removeItem(which);
        }
    };

    @Override
    public void popToPrevious() {
        // Pops the back stack immediately and logs whether anything was popped. It then casts the
        // host to GeneralFlowActivity, so the host must be that type, and calls onPaymentSuccess
        // with null.
        Log.e("sdd", "isClose = " + activity.getSupportFragmentManager().popBackStackImmediate());
        ((GeneralFlowActivity) getHostActivity()).onPaymentSuccess(null);
    }

}
