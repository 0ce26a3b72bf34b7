/*
 * Defines the two sides of the coupon screen: the user actions the view passes to its presenter,
 * and the screen operations the presenter calls back on the view.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;

public interface CouponContract {

    /**
     * Called on list item taps, the title bar's right-hand button and the back control.
     */
    interface CouponPresenter extends ViewListener {
        void selectCoupon(CommonCoupon coupon);

        void onNoCouponClick();

        void onBackClick();
    }

    /**
     * The presenter drives it through these calls after it is registered with setPresenter.
     */
    interface CouponView2 extends Presenter<CouponPresenter> {

        void showCoupons( PayChannel selectedChannel);

        void goBack();

        void setupTitleBar();

        void exit();

        CPActivity getHostActivity();
    }
}
