/*
 * Pairs the installment page's view and presenter: the view renders the page, remark and plan list
 * and exposes its host activity, while the presenter takes plan and coupon picks.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;

public interface InstallmentContract {

    public interface View extends com.talrinor.payment.quanotor.Presenter<InstallmentContract.Presenter> {
        /**
         * CheckboxFlag carries the pay model's enableCheck value.
         */
        void showPlanList(PlanInfo planInfo,boolean CheckboxFlag);

        void showRemark(String remark);

        void showPlanPage();
        void refreshPlanList();

        CPActivity getHostActivity();

    }

    public interface Presenter extends ViewListener {
        void onPlanSelected(ChannelInstallment planId);
        void onCouponSelected();

    }
}
