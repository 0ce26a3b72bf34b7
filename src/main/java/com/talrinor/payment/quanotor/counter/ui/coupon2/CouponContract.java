/*
 * Defines the contract between the coupon screen and its presenters. The presenter receives coupon
 * picks, the "no coupon" choice and a syncSelection call on back. The view offers list display,
 * progress, title setup, return to payment and its host activity. CouponPresenter and
 * CommendCouponPresenter both implement Presenter against the same View2.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon2;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.Coupon;

import java.util.List;

/**
 * 优惠券页面的Presenter和View接口
 */

public interface CouponContract {

    interface Presenter extends ViewListener {

        void onCouponSelected(Coupon coupon);

        void onNoCouponSelected();

        /**
         * Called as the screen is left through back, so the shared state holds the chosen plan.
         */
        void syncSelection();

    }

    interface View2 extends com.talrinor.payment.quanotor.Presenter<CouponContract.Presenter> {
        void hideProgress();

        /**
         * description: 显示优惠卷列表
         */
        void showCoupons(List<Coupon> list, Coupon selectedCoupon);

        /**
         * description: 回到支付界面的方法
         */
        void backToPayment();

        void setupTitleBar();

        /**
         * Redraws the current adapter without replacing the list data.
         */
        void refreshList();

        /**
         * description: 获取所在的activity
         * @return
         */
        CPActivity getHostActivity();

    }

}
