/*
 * Drives the bank channel screen from card list data and the currently chosen card id. The
 * constructor registers itself with the view, so building it is enough to connect the two.
 * onUpdate sets up the view and fills the list. A row selection picks the card at that position,
 * combines it with the default pay info of the pay data's default channel, and, if the result is
 * valid, opens a short cut screen as the host's first fragment.
 */
package com.talrinor.payment.quanotor.counter.ui.bankchannel;

import com.talrinor.payment.quanotor.counter.entity.BankResultData;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.receiptloan.ShortCutData;
import com.talrinor.payment.quanotor.counter.ui.receiptloan.ShortCutFragment;
import com.talrinor.payment.quanotor.counter.ui.receiptloan.ShortCutPresenter;

public class BankChannelPresenter implements BankChannelContract.Presenter {

    private PayData payPresenter ;
    private BankChannelContract.View2 view ;
    private String bankCardId;
    private BankResultData bankCardListData;

    public BankChannelPresenter(PayData payPresenter,BankChannelContract.View2 view,String bankCardId,BankResultData bankCardListData){
        this.payPresenter = payPresenter ;
        this.view = view ;
        this.bankCardId = bankCardId;
        this.bankCardListData = bankCardListData;
        // Runs last so every field is already set if the view uses the presenter at once.
        this.view.setPresenter(this);
    }

    @Override
    public void onUpdate() {
        view.initTitleBar();
        view.initListView();
        // The order matters: initListView creates the adapter that showBankCards then fills.
        view.showBankCards(bankCardListData.getBankCardList(),bankCardId);
    }

    @Override
    public void onBankCardSelected(int position) {
        // position indexes the same list shown in the view; clicking the third row takes get(2).
        // The id is updated even if the checks below stop the flow.
        bankCardId = bankCardListData.getBankCardList().get(position).getBankCardId();
        if(payPresenter != null){
            // Each link of the chain is checked, and nothing happens unless the default channel's
            // default pay info is present.
            if(payPresenter.getPayInfo() != null && payPresenter.getPayInfo().getDefaultChannel() != null
                    && payPresenter.getPayInfo().getDefaultChannel().getDefaultPayInfo() != null){
                PayInfo payInfo = payPresenter.getPayInfo().getDefaultChannel().getDefaultPayInfo();
                if(payInfo != null){
                    ShortCutData shortCutData = new ShortCutData(payPresenter, bankCardListData, payInfo, bankCardId);

                    // A short cut screen opens only when the combined data reports itself valid.
                    if(!shortCutData.isDataInvalid()){
                        ShortCutFragment shortCutFragment = ShortCutFragment.newInstance();
                        // The new ShortCutPresenter is not stored in this class.
                        new ShortCutPresenter(shortCutFragment,shortCutData);
                        if(view.getHostActivity() != null){
                            view.getHostActivity().startFirstFragment(shortCutFragment);
                        }
                    }
                }
            }

        }
    }
}
