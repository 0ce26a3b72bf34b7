package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BankCardResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public BankCardInfo bankCardInfo;
    public String token;

    // TODO checkData(BankCardResult)

    /** True when the reply has the card and the token that the card page needs. */
    public static boolean checkData(BankCardResult data) {
        // An empty token fails the check just like a missing one.
        return data != null && data.bankCardInfo != null && data.token != null && data.token.length() > 0;
    }
}
