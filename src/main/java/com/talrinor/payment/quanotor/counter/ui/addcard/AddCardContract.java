package com.talrinor.payment.quanotor.counter.ui.addcard;

import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

/**
 * The add-card page: the host (the page) shows the card and holder inputs, the view (the
 * presenter) takes what the user enters.
 */
public interface AddCardContract {

    /**
     * Calls from the page into the presenter, named for what the user did or for a step of the
     * page.
     */
    interface AddCardView {
        void start();

        void onCertNumChanged(String certNum);

        void onFullNameChanged(String fullName);

        void submitCardInfo(String certNum, String fullName);

        void onCancel();

        boolean onBackKey();

        void startCountdown();
    }

    /**
     * What the presenter drives on the page; calls that touch views should first check isValid.
     */
    interface AddCardHost {
        void setPresenter(AddCardView presenter);

        /**
         * False before the page has a view or once it is no longer attached.
         */
        boolean isValid();

        void onUpdate();

        CPActivity getCPActivity();

        void initViews();

        void bindCardModel(AddCardInfoModel cardModel);

        void bindListeners();

        void showSkipCheck();

        void refreshUi();

        void showCardInfo();

        void finishPage();

        void onCountdownFinished();

        void showError(String message, ControlInfo controlInfo);

        boolean showProgress(String message);
    }
}
