/*
 * Drives the installment plan page for the channel that counter.channelInfo.getCommendChannel()
 * returns, with the selection kept in a shared CounterPayModel. onUpdate must run first: it caches
 * that channel in commendChannel and returns early when there is none. Otherwise it has the view
 * show the page, refresh, show the channel remark and show a plan list. onPlanSelected and
 * showPlanList both branch on the model's enableCheck flag, which decides whose planInfo is used,
 * and onCouponSelected sets that flag.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.ui.combine.CounterPayModel;
import com.talrinor.payment.quanotor.counter.ui.combine.CombineChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class CommendInstallmentPresenter implements InstallmentContract.Presenter{

    private final InstallmentContract.View view;
    private final PayData counter;
    /**
     * Set only by hasCommendChannel, so showRemark, showPlanList and onPlanSelected rely on an
     * earlier onUpdate having found a channel.
     */
    private CombinChannel commendChannel;
    private CounterPayModel couponSelect;


    public CommendInstallmentPresenter(@NonNull InstallmentContract.View view, @NonNull final PayData counter,
                                       @NonNull final CounterPayModel couponSelect){
        this.view = view;
        this.counter = counter;
        this.couponSelect = couponSelect;
        view.setPresenter(this);
    }

    private boolean hasCommendChannel() {
        boolean result = false;
        if (counter != null) {
            commendChannel = counter.channelInfo.getCommendChannel();
            result = commendChannel != null;
        }
        return result;
    }

    @Override
    public void onUpdate() {
        // 是否有 Commend分期
        if (!hasCommendChannel()) {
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

        // With enableCheck false, the channel adopts the pay model's payChannel planInfo and
        // records payToken as its default coupon. The picked pid becomes its default plan, and the
        // flow returns to the CombineChannelFragment entry with counter. For example, picking pid
        // "6" makes planInfo.defaultPlanId "6" on that shared object.
        if (!couponSelect.enableCheck) {
            couponSelect.enableCheck = true;
            commendChannel.getCouponInfo().defaultCouponId = couponSelect.payToken;
            commendChannel.planInfo = couponSelect.getPayInfo().payChannel.planInfo;
            commendChannel.planInfo.defaultPlanId = planId.pid;
            Log.d("分期选择页面isFullFenQi false", "设置defaultCouponId " + couponSelect.payToken);
            Log.d("分期选择页面isFullFenQi false", "设置defaultPlanId " + planId.pid);
            Log.d("分期选择页面isFullFenQi false", "选择分期信息 " + planId.selectInfo);
            if (view.getHostActivity() != null) {
                view.getHostActivity().backToStackFragment(CombineChannelFragment.class, counter);
            }
        } else {
            commendChannel.planInfo.defaultPlanId = planId.pid;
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
        view.showRemark(commendChannel.remark);
    }

    // 显示分期列表
    public void showPlanList() {
        // When enableCheck is true the channel's own planInfo is listed, otherwise the pay model's
        // payChannel planInfo; a null source means the view's showPlanList is not called.
        if(couponSelect.enableCheck){
            if (commendChannel.planInfo != null) {
                view.showPlanList(commendChannel.planInfo,couponSelect.enableCheck);
            }
        }else {
            if (couponSelect.getPayInfo().payChannel != null && couponSelect.getPayInfo().payChannel.planInfo != null) {
                view.showPlanList(couponSelect.getPayInfo().payChannel.planInfo,couponSelect.enableCheck);
            }
        }

    }

    @Override
    public void onCouponSelected() {
        // Setting enableCheck here sends every following plan pick down the branch that no longer
        // copies payToken into the channel's coupon info.
        couponSelect.enableCheck = true;
        couponSelect.payToken = "";
    }
}
