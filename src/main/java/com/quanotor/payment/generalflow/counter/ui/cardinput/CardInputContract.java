/*
 * Defines the two sides of the identity-input screen: View2 is a passive screen the presenter
 * drives through setup and display calls. Presenter receives field changes and user actions, and
 * decides verification, cancellation and back handling.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinput;

import com.quanotor.payment.generalflow.Callback2;
import com.quanotor.payment.generalflow.CallbackHolder;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.widget.input.CPNameInput;

public interface CardInputContract {
	/**
	 * The presenter reaches the view through CallbackHolder. CardInputPresenter.execute calls
	 * findViews before the other setup methods because they use the views it looks up.
	 */
	interface View2 extends CallbackHolder<Presenter> {
		void bindNextClick();

		void findViews();

		void focusEmptyField();

		void showCancelDialog();

		CPActivity getHostActivity();

		void showNameSoftInput();

		void render(CardInputData data);

		void showError(String msg, ControlInfo controlInfo);

		void bindKeyboardHide();
	}

	interface Presenter extends Callback2 {
		void onNameInputReady(CPNameInput input);

		void onCertNumChanged(String certNum);

		void onVerifyRequested(String certNum, String fullName, String certType);

		void onCancel();

		void onNameChanged(String text);

		boolean canGoBack();

		void requestNameFocus();
	}
}
