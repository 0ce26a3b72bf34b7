/*
 * Screen that lists combination payment channels and forwards choices to its presenter, which
 * registers itself through setPresenter. onCreateView finds the title bar and list. Each onResume
 * calls the presenter's onUpdate, which sets up the title bar and can call showPayOptions, and
 * that call needs listView from onCreateView. Tapping a row hands the channel to the presenter,
 * which may call refreshList and goBack on this fragment.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class PayOptionFragment  extends PayBaseFragment implements PayOptionContract.View2 {
    private CombinationAdapter adapter;
    private CPTitleBar titleBar;
    private ListView listView;

    private PayOptionContract.Presenter presenter;

    public PayOptionFragment() {
    }

    public static PayOptionFragment newInstance() {
        PayOptionFragment fragment = new PayOptionFragment();
        return fragment;
    }

    @Override
    public void up() {
        dismissProgress();
    }

    @Override
    public void showPayOptions(@NonNull CombinPayConfig combinPayConfig, String sourcetype) {
        // A new adapter replaces the old one on every call, so rows follow the config passed this
        // time. The adapter uses activity as its context, which its installment listener casts to
        // CPActivity.
        adapter = new CombinationAdapter(activity, combinPayConfig, sourcetype);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setPresenter(PayOptionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows progress with the given message and returns showProgress's result. up() dismisses it
     * again.
     */
    @Override
    public boolean checkInput(String error) {
        // just show progressbar
        return showProgress(error);
    }

    @Override
    public boolean isValid() {
        // Valid only while the fragment is attached to its activity.
        return isAdded();
    }

    @Override
    public void goBack() {
        activity.backToFragment();
    }

    @Override
    public void setupTitleBar() {
        titleBar.getTitleTxt().setText(
                activity.getResources().getString(R.string.counter_payoption_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // The back button in the title bar behaves like the system back key.
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        activity.setTitleBar(titleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jdpay_pay_option_fragment, container, false);
        titleBar = (CPTitleBar) view.findViewById(R.id.jdpay_payoption_title);
        listView = (ListView) view.findViewById(R.id.list_option);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onUpdate may rebuild the adapter. refreshList then notifies whichever adapter is current
        // and does nothing if none has been built yet.
        if (presenter != null) {
            presenter.onUpdate();
        }
        refreshList();
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's getItem returns the CombinChannel at this position, which is passed on
            // even when it is disabled. The presenter decides whether to act on it.
            CombinChannel item = (CombinChannel) parent.getAdapter().getItem(position);
            if (presenter != null) {
                presenter.onCombinationSelected(item);
            }
        }
    };
}
