package com.talrinor.payment.quanotor.counter.protocol;

/**
 * Asks for the SMS code of an IOU quick payment with a card.
 */
public class BtQuickPaySendSmsRequest extends CombinePayParam {
    /**
     * The card goes as one string; the order comes from the inherited fields.
     */
    public String cardInfo;

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }
}
