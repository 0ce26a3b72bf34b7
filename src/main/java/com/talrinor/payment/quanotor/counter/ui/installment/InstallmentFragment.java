/*
 * Shows a list of plans supplied by a presenter and passes the user's choice back to it. The
 * layout is inflated in onCreateView, but the title bar, remark text and list are only looked up
 * in showPlanPage. The presenter must therefore call showPlanPage before refreshPlanList,
 * showRemark or showPlanList. onResume logs an analytics event and asks the presenter to refresh,
 * and the presenter then drives the screen through the InstallmentContract.View callbacks.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class InstallmentFragment extends PayBaseFragment implements InstallmentContract.View {

    /**
     * Called when a presenter request ends; it only hides the progress indicator that checkInput
     * showed.
     */
    @Override
    public void onUpdate() {
        dismissProgress();
    }

    private CPTitleBar titleBar;
    private TextView remarkText;
    private ListView planListView;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because the child views are looked up from it later in showPlanPage, not
        // here.
        rootView = inflater.inflate(R.layout.jdpay_pay_fenqi_fragment, container, false);
        return rootView;
    }

    public static InstallmentFragment newInstance() {
        return new InstallmentFragment();
    }

    private InstallmentPlanAdapter planAdapter;

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("BY_STAGES_START");
        // The presenter is injected through setPresenter and may be absent; without it the page is
        // not refreshed on resume.
        if (presenter != null) {
            presenter.onUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("BY_STAGES_END");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter set in showPlanList. A null item skips the analytics
            // event but is still passed to the presenter.
            ChannelInstallment item = (ChannelInstallment) parent.getAdapter().getItem(position);
            if(item != null){
                JDPayBury.onEvent("BY_STAGES2",item.pid);
            }
            if (presenter != null) {
                presenter.onPlanSelected(item);
            }
        }
    };

    @Override
    public void showPlanList(PlanInfo planInfo, boolean isFullFenQi) {
        // A new adapter is built on every call and replaces the previous one, and the click
        // listener is attached again with it.
        planAdapter = new InstallmentPlanAdapter(activity, planInfo, isFullFenQi);
        planListView.setAdapter(planAdapter);
        planListView.setOnItemClickListener(itemClickListener);
        if (planAdapter != null) {
            planAdapter.notifyDataSetChanged();
        }
    }

    public InstallmentContract.Presenter presenter;

    @Override
    public void setPresenter(InstallmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Despite its name this only shows a progress indicator with msg and returns what showProgress
     * reports; onUpdate hides it again.
     */
    @Override
    public boolean checkInput(String msg) {
        return showProgress(msg);
    }

    @Override
    public void showRemark(String remark) {
        remarkText.setText(remark);
    }

    /**
     * True only while the fragment is added to an activity, so callers can check it before
     * touching views.
     */
    @Override
    public boolean isValid() {
        return isAdded();
    }

    @Override
    public void showPlanPage() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_pay_fenqi_title);
        remarkText = (TextView) rootView.findViewById(R.id.jdpay_pay_fenqi_baitiao_remark);
        planListView = (ListView) rootView.findViewById(R.id.jdpay_pay_fenqi_listview);
    }

    @Override
    public void refreshPlanList() {
        // Needs titleBar from showPlanPage; if that has not run, titleBar is null and this line
        // throws.
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_fenqi_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // The title bar is handed to the host activity only after its text and back icon are set.
        activity.setTitleBar(titleBar);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDPayBury.onEvent("BY_STAGES1");
                activity.onBackPressed();
            }
        });
    }

    @Override
    public CPActivity getHostActivity() {
        return getAttachedActivity();
    }

    /**
     * Notifies the presenter through onCouponSelected, then lets the base class decide whether the
     * back press is consumed.
     */
    @Override
    protected boolean handleBackPress() {
        if (presenter != null) {
            presenter.onCouponSelected();
        }
        return super.handleBackPress();
    }

}
