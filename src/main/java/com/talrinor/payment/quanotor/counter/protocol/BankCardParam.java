package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Checks a card number (its bin) for the order before the card is added.
 */
public class BankCardParam extends BaseRequestParam {
    /**
     * appId and payParam name the order that the card is checked for.
     */
    public String appId;
    public String payParam;
    public String cardNo;
    public String cardHolder;
}
