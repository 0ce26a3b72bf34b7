/*
 * Holds the state the quick-pay screen works from: the outer pay flow object, the bank response,
 * the pay info stored through PayState, and the card currently chosen. The default card id is
 * either read from the response or passed in explicitly. The presenter later resolves that id into
 * selectedCard, which stays null until setSelectedCard is called.
 */
package com.talrinor.payment.quanotor.counter.ui.receiptloan;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.BankResultData;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;

public class ShortCutData extends PayState {

    private PayData payPresenter;
    private BankResultData counterData;
    private String defaultBankCardId;
    private BankCardInfo2 selectedCard;

    public ShortCutData(PayData payPresenter, BankResultData bankRespond, PayInfo payInfo) {
        super();
        this.payPresenter = payPresenter;
        this.counterData = bankRespond;
        this.setPayInfo(payInfo);
        // Reads the id from the response, so this constructor needs a non-null bankRespond.
        defaultBankCardId = counterData.getDefaultBankCardId();
    }

    public ShortCutData(PayData payPresenter, BankResultData bankRespond, PayInfo payInfo, String defaultBankCardId) {
        super();
        this.payPresenter = payPresenter;
        this.counterData = bankRespond;
        this.setPayInfo(payInfo);
        this.defaultBankCardId = defaultBankCardId;
    }

    public void setSelectedCard(BankCardInfo2 selectedCard) {
        this.selectedCard = selectedCard;
    }

    public BankCardInfo2 findDefaultBankCard(String defaultCardId) {
        return counterData.getDefaultBankCard(defaultCardId);
    }

    public BankCardInfo2 getSelectedCard() {
        return selectedCard;
    }

    public String getDefaultBankCardId() {
        return defaultBankCardId;
    }

    public PayData getPayPresenter() {
        return payPresenter;
    }

    public BankResultData getCounterData() {
        return counterData;
    }

    /**
     * Logs an error and returns true when either the pay flow object or the bank response is
     * missing. Callers should test this before relying on the getters.
     */
    public boolean isDataInvalid() {
        if (payPresenter == null || counterData == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "快捷接口返回数据异常");
            return true;
        }
        return false;
    }

}
