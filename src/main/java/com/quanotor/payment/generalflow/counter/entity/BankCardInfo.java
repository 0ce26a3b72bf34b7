package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The card that an auth request names.
 */
public class BankCardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three ids an auth request names the card by; unset ones stay null.
     */
    private String cardId;
    private String userInfoId;
    private String needRealNameAuth;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setUserInfoId(String userInfoId) {
        this.userInfoId = userInfoId;
    }

    public void setNeedRealNameAuth(String needRealNameAuth) {
        this.needRealNameAuth = needRealNameAuth;
    }
}
