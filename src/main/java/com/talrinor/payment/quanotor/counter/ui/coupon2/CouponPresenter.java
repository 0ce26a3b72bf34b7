/*
 * Drives the coupon selection screen for the top channel of the pay data and opens
 * InstallmentPresenter when a re-pick is needed. Otherwise its flow matches
 * CommendCouponPresenter. onUpdate takes the channel and lists its coupons, with the default one
 * marked. A chosen coupon is either stored directly or sent to CounterApi.couponPay to get its
 * plans. A matching default plan id updates the channel and returns to payment, while a different
 * one starts the installment screen with the shared CounterPayModel. syncSelection on back writes
 * the kept plan into payInfo2.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon2;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.Coupon;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.combine.CounterPayModel;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.CPToast;

public class CouponPresenter implements CouponContract.Presenter {

    private final CouponContract.View2 view;
    private final PayData counter;
    /**
     * Null until hasChannel runs; selection handlers and showCoupons dereference it.
     */
    private CombinChannel channel;

    /**
     * Set by syncPlan to the payInfo2 value from before the newest successful response replaced
     * it.
     */
    private PlanResult selectedPlan;// 存储选中的plan
    /**
     * Passed on to InstallmentPresenter, so changes made there are seen here and on the payment
     * screen.
     */
    private CounterPayModel couponState;

    /**
     * description: 构造方法
     */
    public CouponPresenter(@NonNull CouponContract.View2 view, @NonNull PayData counter,
                           @NonNull CounterPayModel couponState) {
        this.view = view;
        this.counter = counter;
        this.couponState = couponState;
        this.view.setPresenter(this);//给coupon view 传递本presenter对象
    }

    /**
     * description: 根据优惠卷的pid 和 默认分期的planId ,查找支付渠道中对应的优惠卷
     * param: pid  优惠卷的pid
     * param: planId 默认分期id
     * return Coupon 返回优惠卷对象
     */
    private Coupon findChannelCoupon(String pid, String planId) {
        return channel.getChannelCoupon(pid, planId);
    }

    /**
     * description: 选中优惠卷后，调接口获取该选中优惠卷的分期信息
     * param: 优惠卷信息
     */
    private void requestInstallment(Coupon coupon) {
        // The guard stops null or unusable coupons before any progress is shown or any request is
        // sent.
        if (coupon == null || !coupon.canUse) return;

        CounterApi counterApi = new CounterApi(view.getHostActivity());
        // 调接口查询一下指定优惠卷和该支付通道下的分期信息
        counterApi.couponPay(channel.token, counter.getOrderPayParam(), coupon.pid, coupon.couponPayInfo,
                channel.planInfo.defaultPlanId, new ResultHandler() {

                    // 处理接口返回的分期信息
                    protected void handleResult(final PlanResult data, final String message) {
                        if (view.isValid()) {
                            // An empty plan result goes through the same toast-and-reset path as a
                            // network failure.
                            if (data == null || data.isPlanInfoEmpty()) {
                                onFailure(1, message);
                                return;
                            }
                            // The earlier payInfo2 is captured before the new data replaces it.
                            syncPlan();
                            couponState.payInfo2 = data;
                            // For example, if the top channel defaults to plan "12" but the
                            // coupon's result defaults to "3", the user goes to the installment
                            // screen to choose again. The coupon pid is parked in payToken.
                            if (!channel.planInfo.defaultPlanId.equals(data.planInfo.defaultPlanId)) {
                                Log.d("优惠券选择页面", "返回默认分期id和组合支付接口下发默认分期不一致，重新选择分期");
                                couponState.enableCheck = false;
                                // 存储优惠卷pid
                                couponState.payToken = coupon.pid;
                                InstallmentFragment installmentFragment = InstallmentFragment.newInstance();
                                new InstallmentPresenter(installmentFragment, counter, couponState);
                                view.getHostActivity().startFragment(installmentFragment);
                            } else {
                                // 返回的默认分期和通道的默认分期一致
                                couponState.enableCheck = true;
                                couponState.payToken = "";
                                // The channel's coupon and plan are replaced only when the plan
                                // ids agree.
                                channel.getCouponInfo().defaultCouponId = coupon.pid;
                                channel.planInfo = data.planInfo;// 更新默认分期信息为接口下发的优惠卷分期信息
                                view.backToPayment();
                            }
                            view.refreshList();
                        }
                    }

                    @Override
                    protected void onFailure(final int reason, final String message) {
                        CPToast.makeDefaultText(message).show();
                        // Failure re-enables SMS and clears the pending pid and plan result.
                        if (!couponState.enableSms) {
                            couponState.enableSms = true;
                        }
                        couponState.payToken = "";
                        couponState.payInfo2 = null;
                    }

                    @Override
                    protected void onFinish() {
                        // Progress is hidden only while the fragment is still attached.
                        if (view.isValid()) {
                            view.hideProgress();
                        }
                    }

                    @Override
                    protected boolean onStart() {
                        // The view shows its progress dialog here, and the result is returned as
                        // onStart's value.
                        return view.checkInput((String) null);
                    }

                    @Override
                    protected void onSuccess(Object data, String message) {
                        handleResult((PlanResult) data, message);
                    }

                }
        );
    }

    /**
     * description: 从counter中取顶部支付渠道
     * return 是否存在该支付渠道
     */
    private boolean hasChannel() {
        if (counter != null) {
            // Uses topChannel where CommendCouponPresenter uses the recommended channel;
            // counter.channelInfo is not checked for null.
            channel = counter.channelInfo.topChannel;
            return channel != null;
        }
        return false;
    }

    /**
     * description: 从couponState的payInfo2 中获取分期信息同步给当前页面selectedPlan
     */
    private void syncPlan() {
        selectedPlan = couponState.payInfo2;
    }

    @Override
    public void onUpdate() {
        if (!hasChannel()) {
            return;
        }
        showLoading();//设置标题栏
        showCoupons();//显示优惠卷列表
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        couponState.enableSms = true;
        // A coupon that needs asking goes to the server; otherwise it becomes the default at once
        // with the plan unchanged.
        if (coupon.isNeedAsk()) {
            Log.d("优惠券选择页面", "需要拉取服务端该优惠券下分期信息");
            requestInstallment(coupon);//请求对应优惠卷的分期
        } else {
            Log.d("优惠券选择页面", "不需要拉取服务端优惠券下分期信息");
            Log.d("优惠券选择页面", "选择优惠券: " + coupon.info);
            channel.getCouponInfo().defaultCouponId = coupon.pid;
            view.backToPayment();
        }
    }

    @Override
    public void onNoCouponSelected() {
        couponState.enableSms = false;
        Coupon coupon = new Coupon();
        // The placeholder coupon carries a fixed pid and is marked usable so that
        // requestInstallment does not drop it. SMS is switched off for this path.
        coupon.pid = "JDPCOUPONDISUSE";
        coupon.canUse = true;
        requestInstallment(coupon);
    }

    public void showCoupons() {
        // Nothing is shown when plan info or coupon info is absent.
        if (channel.planInfo == null) {
        } else if(channel.getCouponInfo() == null){
        } else {
            // The coupon to tick is found from the default coupon id together with the default
            // plan id.
            Coupon selectedCoupon = findChannelCoupon(channel.getCouponInfo().defaultCouponId, channel.planInfo.defaultPlanId);
            view.showCoupons(channel.getCouponInfo().couponList, selectedCoupon);
        }
    }

    public void showLoading() {
        view.setupTitleBar();
    }

    @Override
    public void syncSelection() {
        // This checks only couponState; a null selectedPlan clears payInfo2.
        if (couponState != null) {
            couponState.payInfo2 = selectedPlan;
        }
    }

}
