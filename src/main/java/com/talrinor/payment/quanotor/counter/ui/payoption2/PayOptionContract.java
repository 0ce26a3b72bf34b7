package com.talrinor.payment.quanotor.counter.ui.payoption2;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;

/**
 * Contract between the pay-option screen and its presenter.
 */
public interface PayOptionContract {

    /**
     * The presenter is also notified through onUpdate when the view resumes.
     */
    interface Presenter extends ViewListener {
        /**
         * 查看到支付方式后，用户选择组合支付方式
         */
        void onCombinationSelected(CombinChannel combin);
    }

    interface View2 extends com.talrinor.payment.quanotor.Presenter<PayOptionContract.Presenter> {
        void up();

        /**
         * Make the View2 show payment options
         */
        void showPayOptions(CombinPayConfig combinPayConfig, String sourcetype);

        /**
         * Go back to previous screen(combin)
         */
        void goBack();

        /**
         * Set title bar of current fragment(View2)
         */
        void setupTitleBar();

        /**
         * 外部选择完毕后使用
         */
        void refreshList();
    }

}
