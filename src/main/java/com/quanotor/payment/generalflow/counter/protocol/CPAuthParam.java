package com.quanotor.payment.generalflow.counter.protocol;

/**
 * A fast real-name auth with a chosen identity.
 */
public class CPAuthParam extends BaseAuthParam {
    private static final long serialVersionUID = 1L;

    /**
     * The chosen identity's data as one string, sent with the two signature fields that have their
     * own setters.
     */
    public String bizData;
    public String signData;
    public String signResult;

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }
}
