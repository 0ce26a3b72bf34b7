/*
 * Drives the coupon picker for the selected pay channel. onUpdate takes the selected channel from
 * the shared PayChannelPage, sets up the title bar and lists its coupons with the current default
 * coupon marked. Picking a coupon, or none, sends a couponPay request through CounterApi. A
 * non-empty plan result is stored in the shared state, and then the installment screen opens if
 * the default plan id changed; otherwise the coupon is committed to the channel and the view
 * returns to payment. syncSelection writes the cached plan back into the shared state.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon2;

import android.support.annotation.NonNull;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.counter.entity.Coupon;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentPresenter2;
import com.talrinor.payment.quanotor.counter.ui.paychannel.PayChannelPage;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.CPToast;

public class PasswordPresenter implements CouponContract.Presenter {

    private final CouponContract.View2 view;
    /**
     * Shared with the installment presenter it may create; this class changes its payParam,
     * showCoupon, channelTip and showBalance.
     */
    private PayChannelPage state;
    /**
     * Copy of state.payParam taken by loadPlan and written back by syncSelection.
     */
    private PlanResult planData;
    /**
     * Null until loadCounterData succeeds, so findCoupon and showCouponList rely on onUpdate
     * having found a selected channel.
     */
    private PayChannel counterData;

    private final PayData payPresenter;

    public PasswordPresenter(@NonNull CouponContract.View2 view, @NonNull PayData payPresenter, @NonNull PayChannelPage state) {
        this.view = view;
        this.payPresenter = payPresenter;
        this.state = state;
        // Registers with the view so its callbacks reach this presenter.
        this.view.setPresenter(this);
    }

    private Coupon findCoupon(String selectedCouponId, String selectedPlanId){
        return counterData.getChannelCoupon(selectedCouponId,selectedPlanId);
    }

    private void applyCoupon(final Coupon coupon) {
        // Null or unusable coupons are dropped silently: no request is sent and no callback runs.
        if (coupon == null || !coupon.canUse) { return; }

        // The request carries the channel token, order param, coupon pid and payInfo, plus the
        // channel's current default plan id.
        new CounterApi(view.getHostActivity()).couponPay(
                state.getSelectedChannel().token,
                state.getOrderParam(),
                coupon.pid,
                coupon.couponPayInfo,
                state.getSelectedChannel().planInfo.defaultPlanId,
                new ResultHandler() {
                    protected void handleResult(PlanResult planResult, String accessType) {

                        if(view.isValid()) {
                            // A null or empty plan result goes to onFailure with code 1, so the
                            // toast shows accessType.
                            if (planResult != null && !planResult.isPlanInfoEmpty()) {
                                loadPlan();

                                state.payParam = planResult;

                                // With a channel default plan of "3" and a returned one of "6",
                                // the installment screen opens with coupons hidden and the coupon
                                // pid kept in channelTip. With "3" and "3", the coupon and plan
                                // are committed and the view goes back to payment.
                                if (!state.getSelectedChannel().planInfo.defaultPlanId.equals(planResult.planInfo.defaultPlanId)) {
                                    state.showCoupon = false;
                                    state.channelTip = coupon.pid;
                                    InstallmentFragment installmentFragment = InstallmentFragment.newInstance();
                                    // The installment presenter gets the same PayData and state
                                    // objects, so its changes are seen here.
                                    new InstallmentPresenter2(installmentFragment, payPresenter, state);
                                    view.getHostActivity().startFragment(installmentFragment);

                                } else {
                                    state.showCoupon = true;
                                    state.channelTip = "";
                                    // Only this branch changes the channel's default coupon id and
                                    // plan info.
                                    state.getSelectedChannel().couponInfo.defaultCouponId = coupon.pid;
                                    state.getSelectedChannel().planInfo = planResult.planInfo;
                                    view.backToPayment();
                                }
                                view.refreshList();
                            } else
                                onFailure(1,accessType);
                        }
                    }

                    protected void onSuccess(Object result, String msg) {
                        handleResult((PlanResult)result,msg);
                    }

                    protected void onFailure(int errCode, String errMsg) {
                        // Every failure shows the message, turns the balance display on and clears
                        // channelTip and payParam.
                        CPToast.makeDefaultText(errMsg).show();
                        if (!state.showBalance)
                            state.showBalance = true;
                        state.channelTip = "";
                        state.payParam = null;
                    }

                    protected boolean onStart() {
                        return view.checkInput((String)null);
                    }

                    protected void onFinish() {
                        if(view.isValid()) {
                            view.onUpdate();
                        }
                    }
                }
        );
    }

    /**
     * Returns true only when state and its selected channel are both non-null, caching that
     * channel in counterData.
     */
    private boolean loadCounterData() {

        boolean result = false;

        if (state != null) {
            counterData = state.getSelectedChannel();
            if (counterData != null) {result = true;}
        }

        return result;
    }

    private void loadPlan(){
     planData = state.payParam;
    }

    @Override
    public void onUpdate() {
        if (loadCounterData()){
            showCouponView();
            showCouponList();
        }
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        // The balance is shown before the request; the no-coupon path hides it instead.
        state.showBalance = true;
        applyCoupon(coupon);
    }

    @Override
    public void onNoCouponSelected() {
        state.showBalance = false;
        // A new Coupon marked usable with a fixed pid, so the no-coupon choice runs through the
        // same couponPay path.
        Coupon zeroCoupon = new Coupon();
        zeroCoupon.pid = "JDPCOUPONDISUSE";
        zeroCoupon.canUse = true;
        applyCoupon(zeroCoupon);
    }

    public void showCouponList(){
        // Needs both planInfo and couponInfo; counterData itself must already be loaded.
        if (counterData.planInfo == null || counterData.couponInfo == null) {return;}

        String selectedCPMCouponId = counterData.couponInfo.defaultCouponId;
        final String defaultPlanId = counterData.planInfo.defaultPlanId;
        // Looked up by the channel's default coupon id and default plan id, then passed to the
        // view as the selected one.
        Coupon coupon = findCoupon(selectedCPMCouponId,defaultPlanId);

        view.showCoupons(counterData.couponInfo.couponList, coupon);
    }

    @Override
    public void syncSelection() {
        if(state!=null){
            // planData is only set after a successful coupon request, so before that this clears
            // payParam to null.
            state.payParam = planData;
        }
    }

    public void showCouponView(){
        view.setupTitleBar();
    }

}
