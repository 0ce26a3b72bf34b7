/*
 * Pairs the real-name screen's presenter, which handles submit, close and protocol taps, with a
 * view that sets the protocol checkbox and reason text, builds the title bar and opens the
 * protocol URL.
 */
package com.talrinor.payment.quanotor.counter.ui.realname;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

public interface RealNameContract {
    interface RealNamePresenter extends ViewListener {
        void submitRealName(String name,String cert);
        void onCloseClicked();
        void onProtocolClicked();
    }

    interface RealNameView extends Presenter<RealNamePresenter> {

        void setProtocolChecked(boolean isChecked);

        void setReasonText(String reason);

        void initTitleBar();

        void openProtocol(String protocolUrl);

        void initViews();

        CPActivity getHostActivity();
    }
}
