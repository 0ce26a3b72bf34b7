/*
 * Defines the contract between the quick-pay screen's logic and its display. Presenter receives
 * the user actions: cancel, the protocol link, a tap on the card row, and next. It also gets the
 * update callback inherited from ViewListener. View2 exposes setup and show/hide operations for
 * each field. Through its base interface it also receives the presenter, an update signal and an
 * input check.
 */
package com.talrinor.payment.quanotor.counter.ui.receiptloan;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/**
 * 快捷支付
 */
public interface ShortCutContract {
    /**
     * presenter
     */
    interface Presenter extends ViewListener {
        void onCancel();

        void onProtocolClick();

        void onWeakRealNameClick();

        void onNextClick();
    }

    /**
     * view
     */
    interface View2 extends com.talrinor.payment.quanotor.Presenter<ShortCutContract.Presenter> {
        boolean isViewAdded();

        /**
         * May return null. Every navigation step in the presenter checks for null before using it.
         */
        CPActivity getHostActivity();
        
        void hideWeakRealName();

        /**
         * The fragment implementation also sets the next button's enabled state from this flag.
         */
        void setProtocolChecked(boolean checked);

        void showCardDesc(String msg);

        void showCardLogo(String logoUrl);

        void initTitleBar();

        void initViews();

        void showUserName(String msg);

        void showWeakRealName();

        void showCertNum(String msg);

        void showPhone(String phone);

        void openProtocol(String url);

        void hideCardDesc();

        void showArrows();

        void hideArrows();

        void hideCardLogo();

        void hideCertNum();

        void hideUserName();

        void hidePhone();

        void setWeakRealNameClickListener();
    }
}
