package com.talrinor.payment.quanotor.counter.protocol;

/**
 * Confirms an IOU quick payment with the card and the order the SMS was sent for.
 */
public class BtQuickPayConfirmRequest extends CombinePayParam {
    /**
     * The order and the card are both passed as text, the same way the SMS request passes the
     * card.
     */
    public String authOrderInfo;
    public String cardInfo;

    public void setAuthOrderInfo(String authOrderInfo) {
        this.authOrderInfo = authOrderInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }
}
