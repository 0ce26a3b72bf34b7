package com.talrinor.payment.quanotor.payway.accountsecurity;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

/**
 * AccountSecurity Contract
 */
public interface AccountSecurityContract {

    /**
     * View side of the account security page; the presenter calls initTitleBar and bindViews on
     * every onUpdate, before any show method touches a widget.
     */
    interface View2 extends com.talrinor.payment.quanotor.Presenter<Presenter> {
        /**
         * init TitleBar
         */
        void initTitleBar();

        /**
         * Bind lots of View
         */
        void bindViews();

        /**
         * Show AccountSecurity State
         */
        void showOpenState();

        /**
         * Show AccountSecurity State
         */
        void showCloseState();


        /**
         * Show free limit
         */
        void showOpenLimit(String openLimit);

        /**
         * Show bottom logo
         */
        void showBottomLogo(String logoUrl);

        /**
         * Show risk Error
         */
        void showRiskError();

        /**
         * Open url in browser
         */
        void openBrowser(String url);

        /**
         * Get the real Activity
         */
        CPActivity getHostActivity();
    }

    /**
     * Actions raised from the page; onUpdate, inherited from ViewListener, rebuilds the whole page
     * from the current pay way result.
     */
    interface Presenter extends ViewListener {

        /**
         * show protocol
         */
        void showProtocol();

        /**
         * start open account process
         */
        void openAccount();

        /**
         * start close account process
         */
        void closeAccount();
    }

}
