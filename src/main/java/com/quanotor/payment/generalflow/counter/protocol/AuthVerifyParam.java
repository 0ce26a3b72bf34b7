package com.quanotor.payment.generalflow.counter.protocol;

/**
 * Verifies the card holder data of an auth.
 */
public class AuthVerifyParam extends BaseAuthParam {
    private static final long serialVersionUID = 1L;

    /**
     * The card holder data to verify, as one string, sent beside the inherited session fields.
     */
    public String bizData;

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
