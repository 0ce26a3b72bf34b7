package com.quanotor.payment.generalflow.counter.protocol;

/**
 * Binds the card of an auth.
 */
public class CPAuthBindCardParam extends BaseAuthParam {
    private static final long serialVersionUID = 1L;

    /**
     * The card to bind, as one string. The session fields are inherited.
     */
    public String bizData;

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
