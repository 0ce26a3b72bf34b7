/*
 * Defines the two halves of a payment-password check screen: a view that builds its title bar and
 * inputs and switches between a mobile-password mode and a PC-password mode, and a presenter that
 * stores the typed password, runs the check and reports which mode applies.
 */
package com.talrinor.payment.quanotor.smallfree.verify;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.widget.input.CPMobilePwdInput;
import com.talrinor.payment.quanotor.widget.input.CPXPasswordInput;

public interface CheckContract {
    /**
     * setPresenter comes from the parent interface, and the shown presenter calls it from its own
     * constructor.
     */
    interface CheckView extends Presenter<CheckPresenter> {
        void initTitleBar();

        void initViews();

        void showMobilePwdMode();

        void showPcPwdMode();

        void clearInputs();

        CPActivity getHostActivity();

        void showLogo(String descUrl);
    }

    interface CheckPresenter extends ViewListener {
        /**
         * 输入完成后发起风控校验并提交支付
         */
        void verifyPayPwd();

        void saveMobilePwd(CPMobilePwdInput input);

        void savePcPwd(CPXPasswordInput input);

        void openModifyPwd();

        void clearPwdInputs();

        /**
         * In the shown presenter, at most one of this and isPcPwdCheck is true, because both
         * compare the same check type against different strings.
         */
        boolean isPwdCheck();

        boolean isPcPwdCheck();

        boolean isResultMissing();
    }
}
