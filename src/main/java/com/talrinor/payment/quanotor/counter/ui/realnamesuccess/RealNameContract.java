/*
 * Pairs the real-name success view interface, View2, with its Presenter. The presenter drives the
 * view through show, hide and set calls. The view reports lifecycle updates through the
 * ViewListener methods and sends every exit action to onBack.
 */
package com.talrinor.payment.quanotor.counter.ui.realnamesuccess;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

public interface RealNameContract {
    /**
     * View side of the real-name success page; getHostActivity may return null and callers check for
     * it.
     */
    interface View2 extends com.talrinor.payment.quanotor.Presenter<RealNameContract.Presenter> {

        void hideSuccessText();

        /**
         * The implementation places authPrefix before authName when it builds the shown text.
         */
        void showAuthName(String authName, String authPrefix);

        void setLogoUrl(String url);

        void showTitleBar();

        void setButtonText(String text);

        void bindViews();

        void showSuccessText(String title);

        void showKnownButton();

        void hideAuthName();

        CPActivity getHostActivity();
    }

    interface Presenter extends ViewListener {

        /**
         * Implemented by returning to the user info flow through the CounterActivity.
         */
        void onBack();
    }
}
