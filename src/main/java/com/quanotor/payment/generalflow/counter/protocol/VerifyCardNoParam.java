package com.quanotor.payment.generalflow.counter.protocol;

/**
 * Verifies a card number (card bin) of an auth.
 */
public class VerifyCardNoParam extends BaseAuthParam {
    private static final long serialVersionUID = 1L;

    /**
     * The card number data to check, as one string beside the session fields.
     */
    public String bizData;

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
