/*
 * Declares the two sides of the face-pay guide screen. The presenter receives user actions and
 * verification outcomes. The view renders texts, logos, buttons, the protocol link and dialogs,
 * and it reports its screen mode and host activity.
 */
package com.talrinor.payment.quanotor.counter.ui.facepayguide;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BizInfo;

/**
 * Contract of PayGuide
 */
public interface FacePayGuideContract {

    interface GuidePresenter extends ViewListener {

        void submitVerification(String code, String desc);

        /**
         * The implementation treats true as a request to close the opened service, which goes
         * through a confirmation first, and false as a request to start opening.
         */
        void onOpenSwitch(boolean open);

        void returnToCounter();

        void showSmsVerify(BizInfo bizInfo);

        void showPasswordVerify(BizInfo bizInfo);

        void finishOpened();

        boolean isOpen();

        String getBizTokenKey();

    }

    interface GuideView extends Presenter<GuidePresenter> {


        void setTitleBar(String title, String notOpen);

        void setBottomButton(String text, boolean isOpen);

        void setBottomLogo(String logoURL);

        void setProtocolLink(String showDesc, String protocolUrl);

        CPActivity getHostActivity();

        void setMainDesc(String mainDesc);

        void setSubDesc(String desc);

        void setTitleLogo(String titleLogoURL);

        boolean isFullScreen();

        void startOpenFace();

        boolean showCloseConfirm();

        /**
         * The implementation shows a progress indicator and returns the result of that call; the
         * presenter calls it with null before a request starts.
         */
        boolean isTextValid(String code);

        void refreshPage();

    }
}
