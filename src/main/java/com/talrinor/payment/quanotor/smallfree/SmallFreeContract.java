/*
 * Pairs the screen interface, which the presenter drives to draw the title bar, limit list, logo
 * and selected-limit text, with the presenter interface the screen calls for row taps and the open
 * button.
 */
package com.talrinor.payment.quanotor.smallfree;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;

public interface SmallFreeContract {

    interface View extends com.talrinor.payment.quanotor.Presenter<Presenter>{
        void showRiskError();
        void showPayWayResult(PayWayResultData payWayResultData);
        void refreshList();
        void hideList();

        void notifyInfoSelected(SmallFreeInfo info);
        void showLimitDesc(String selectedDesc);

        CPActivity getHostActivity();

        void initTitleBar();
        void showLogo(String url);

        void initViews();
    }


    interface Presenter extends com.talrinor.payment.quanotor.ViewListener {
        void selectItem(int position);
        void submit();
        /**
         * The fragment uses this to pick the full or the half layout.
         */
        boolean isAvailable();
    }
}
