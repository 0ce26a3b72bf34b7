/*
 * Pairs the password-check screen with its presenter. The view exposes the typed password,
 * progress, errors and the screen setup, and the presenter reacts to submit and control-dialog
 * clicks.
 */
package com.talrinor.payment.quanotor.counter.ui.checkpwd;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public interface CheckPwdContract {

    interface View2 extends com.talrinor.payment.quanotor.Presenter<Presenter> {
        void dismissLoading();


        String getPassword();

        PayBaseFragment getBaseFragment();

        /**
         * A null or empty controlInfo makes the implementation show only msg as a toast.
         */
        void showControlInfo(final String msg, final ControlInfo controlInfo);

        /**
         * The URL passed here is the one the forget-password text opens.
         */
        void setupViews(final String modifyUrl);

        CPActivity getCPActivity();

        void clearPassword();

    }

    interface Presenter extends ViewListener {

        void handleControlClick(final ControlInfo controlInfo, final CheckErrorInfo errorInfo);

        void submitPassword();

    }

}
