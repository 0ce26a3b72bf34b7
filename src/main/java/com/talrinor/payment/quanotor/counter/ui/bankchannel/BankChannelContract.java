/*
 * Pairs the bank channel screen's view and presenter: the view takes its presenter and exposes
 * setup and display calls, and the presenter adds a row selection callback.
 */
package com.talrinor.payment.quanotor.counter.ui.bankchannel;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;

import java.util.List;

public interface BankChannelContract {

    interface View2 extends com.talrinor.payment.quanotor.Presenter<BankChannelContract.Presenter> {
        void showBankCards(List<BankCardInfo2> bankCardList, String selectedCardId);
        void initTitleBar();
        void initListView();
        CPActivity getHostActivity();
    }

    interface Presenter extends ViewListener {
        /**
         * position is the clicked row index into the same list that was passed to showBankCards.
         */
        void onBankCardSelected(int position);
    }

}
