package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Card payment for a merchant's order, with an activation code and a phone number.
 */
public class CardPayParam extends BaseRequestParam {
    public String activeCode;
    public String extraInfo;
    public String merchant;
    public String orderId;
    public String phoneNum;

}
