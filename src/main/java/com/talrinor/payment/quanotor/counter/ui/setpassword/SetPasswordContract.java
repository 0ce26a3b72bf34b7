/*
 * Declares the two sides of the set-password screen. SetPasswordView builds on the generic
 * Presenter type, parameterised with the presenter interface, and SetPasswordFragment implements
 * it; SetPasswordPresenter builds on ViewListener, and SetPasswordPresenterImpl implements it.
 */
package com.talrinor.payment.quanotor.counter.ui.setpassword;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

public interface SetPasswordContract {

    interface SetPasswordView extends Presenter<SetPasswordPresenter> {
        void refreshTip();

        CPActivity getHostActivity();

        void initTitleBar();

        void clearPasswordInput();

        void bindInput();

        void bindLayoutClick();
    }

    interface SetPasswordPresenter extends ViewListener {
        void onPasswordConfirmed(String password);

        void onCancelSetPassword();
    }

}
