/*
 * Drives the installment-plan screen from the selected pay channel in the shared PayChannelPage.
 * onUpdate caches that channel, then has the view show the page, the remark and the plan list.
 * onPlanSelected records the chosen plan id and navigates back. The showCoupon flag on the model
 * picks both the plan-list source and the navigation path. onCouponSelected sets that flag, so
 * later plan choices take the simpler branch.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayChannelPage;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class InstallmentPresenter2 implements InstallmentContract.Presenter {

    private final InstallmentContract.View view;
    private final PayData counterView;

    private PayChannel selectedInfo;
    private PayChannelPage payModel;

    public InstallmentPresenter2(@NonNull InstallmentContract.View view, @NonNull PayData counterView, @NonNull PayChannelPage model) {
        this.view = view;
        this.counterView = counterView;
        this.payModel = model;
        view.setPresenter(this);
    }

    /**
     * Caches the channel for showRemark and refreshPlans, which dereference it without a null
     * check; returns false when the model or its selected channel is null.
     */
    private boolean loadSelectedInfo() {
        boolean isLoaded = false;
        if (payModel != null) {
            selectedInfo = payModel.getSelectedChannel();
            if (selectedInfo != null) {
                isLoaded = true;
            }
        }
        return isLoaded;
    }

    @Override
    public void onUpdate() {
        // When nothing is loaded, the screen is left untouched.
        if (loadSelectedInfo()) {
            bindViews();
            initTitleBar();
            showRemark();
            refreshPlans();
        }
    }

    @Override
    public void onPlanSelected(ChannelInstallment plan) {
        payModel.showBalance = true;
        String defaultPlan;
        // First pass, before showCoupon is set: seeds coupon and plan defaults from the model,
        // then sets the flag so the next selection takes the else branch.
        if (!payModel.showCoupon) {
            payModel.showCoupon = true;
            defaultPlan = payModel.channelTip;
            payModel.getSelectedChannel().couponInfo.defaultCouponId = defaultPlan;

            // Both references now point at one object, so setting defaultPlanId below also changes
            // payParam.planInfo.
            payModel.getSelectedChannel().planInfo = payModel.payParam.planInfo;
            payModel.getSelectedChannel().planInfo.defaultPlanId = plan.pid;
            Log.d("分期选择页面isFullFenQi false", "设置defaultCouponId " + defaultPlan);
            Log.d("分期选择页面isFullFenQi false", "设置defaultPlanId " + plan.pid);
            Log.d("分期选择页面isFullFenQi false", "选择分期信息 " + plan.selectInfo);

            if (view.getHostActivity() != null) {
                view.getHostActivity().backToFragment(PayInfoFragment.class, counterView);
            }
        } else {
            // Assumes the channel already holds plan info, as set on the first pass.
            payModel.getSelectedChannel().planInfo.defaultPlanId = plan.pid;
            if (view.getHostActivity() != null) {
                view.getHostActivity().backToFragment();
                Log.d("分期选择页面isFullFenQi true", "设置defaultPlanId " + plan.pid);
                Log.d("分期选择页面isFullFenQi true", "选择分期信息 " + plan.info);
            }
        }
    }

    public void bindViews() {
        view.showPlanPage();
    }

    public void initTitleBar() {
        view.refreshPlanList();
    }

    public void showRemark() {
        view.showRemark(selectedInfo.remark);
    }

    /**
     * With showCoupon the channel's own plans are listed, otherwise the ones from payParam; a null
     * source shows nothing.
     */
    public void refreshPlans() {
        if (payModel.showCoupon) {
            if (selectedInfo.planInfo != null)
                view.showPlanList(selectedInfo.planInfo, payModel.showCoupon);
        } else {
            if (payModel.payParam != null && payModel.payParam.planInfo != null) {
                view.showPlanList(payModel.payParam.planInfo, payModel.showCoupon);
            }
        }
    }

    @Override
    public void onCouponSelected() {
        // Clearing channelTip means a later first-pass selection writes an empty defaultCouponId.
        payModel.showCoupon = true;
        payModel.channelTip = "";
    }
}
