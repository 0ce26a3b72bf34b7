/*
 * Runs the installment plan page for counter.channelInfo.topChannel, keeping the selection in a
 * shared CounterPayModel. onUpdate reads that channel into topChannel and stops when it is null.
 * Otherwise it has the view show the page, refresh the list, show the channel remark and list
 * plans. Plan and coupon picks then write default plan and coupon ids into the channel and move
 * the host back, branching on the model's enableCheck flag.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.ui.combine.CounterPayModel;
import com.talrinor.payment.quanotor.counter.ui.combine.CombineChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class InstallmentPresenter implements InstallmentContract.Presenter {

    private final InstallmentContract.View view;
    private final PayData counter;
    /**
     * Filled in only by hasTopChannel, so every method that reads it depends on an earlier
     * onUpdate that found a channel.
     */
    private CombinChannel topChannel;
    private CounterPayModel couponSelect;


    public InstallmentPresenter(@NonNull InstallmentContract.View view, @NonNull final PayData counter,
                                @NonNull final CounterPayModel couponSelect) {
        this.view = view;
        this.counter = counter;
        this.couponSelect = couponSelect;

        view.setPresenter(this);
    }

    private boolean hasTopChannel() {
        boolean result = false;
        if (counter != null) {
            topChannel = counter.channelInfo.topChannel;
            result = topChannel != null;
        }
        return result;
    }

    @Override
    public void onUpdate() {
        // 是否有 Top通道
        if (!hasTopChannel()) {
            return;
        }

        showPlanPage();
        // 刷新分期列表
        refreshPlanList();
        // 显示提示
        showRemark();
        // 显示分期列表
        showPlanList();
    }

    @Override
    public void onPlanSelected(ChannelInstallment planId) {
        couponSelect.enableSms = true;

        // First pick while enableCheck is false: the flag is set and payToken becomes the
        // channel's default coupon. The channel also takes over payChannel.planInfo from the pay
        // model with the chosen pid as default, and the host returns to CombineChannelFragment in
        // its stack.
        if (!couponSelect.enableCheck) {
            couponSelect.enableCheck = true;
            topChannel.getCouponInfo().defaultCouponId = couponSelect.payToken;
            topChannel.planInfo = couponSelect.getPayInfo().payChannel.planInfo;
            topChannel.planInfo.defaultPlanId = planId.pid;
            Log.d("分期选择页面isFullFenQi false", "设置defaultCouponId " + couponSelect.payToken);
            Log.d("分期选择页面isFullFenQi false", "设置defaultPlanId " + planId.pid);
            Log.d("分期选择页面isFullFenQi false", "选择分期信息 " + planId.selectInfo);
            if (view.getHostActivity() != null) {
                view.getHostActivity().backToStackFragment(CombineChannelFragment.class, counter);
            }
        } else {
            // Later picks only replace defaultPlanId on the channel's existing planInfo before
            // popping back.
            topChannel.planInfo.defaultPlanId = planId.pid;
            if (view.getHostActivity() != null) {
                view.getHostActivity().backToFragment();
                Log.d("分期选择页面isFullFenQi true", "设置defaultPlanId " + planId.pid);
                Log.d("分期选择页面isFullFenQi true", "选择分期信息 " + planId.info);
            }
        }

    }

    public void showPlanPage() {
        view.showPlanPage();
    }

    // 刷新分期列表
    public void refreshPlanList() {
        view.refreshPlanList();
    }

    // 显示分期提示语
    public void showRemark() {
        view.showRemark(topChannel.remark);
    }

    // 显示分期列表
    public void showPlanList() {
        // enableCheck picks the list source and is passed on as the checkbox flag; a missing
        // source leaves the view untouched.
        if(couponSelect.enableCheck){
            if (topChannel.planInfo != null) {
                view.showPlanList(topChannel.planInfo,couponSelect.enableCheck);
            }
        }else {
            if (couponSelect.getPayInfo().payChannel != null && couponSelect.getPayInfo().payChannel.planInfo != null) {
                view.showPlanList(couponSelect.getPayInfo().payChannel.planInfo,couponSelect.enableCheck);
            }
        }

    }

    @Override
    public void onCouponSelected() {
        // Setting enableCheck here sends every following plan pick down the branch that does not
        // touch the coupon id.
        couponSelect.enableCheck = true;
        couponSelect.payToken = "";
    }
}
