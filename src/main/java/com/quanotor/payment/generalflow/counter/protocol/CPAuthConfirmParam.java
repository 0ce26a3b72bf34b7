package com.quanotor.payment.generalflow.counter.protocol;

/**
 * Confirms a card auth with its SMS code.
 */
public class CPAuthConfirmParam extends BaseAuthParam {
    private static final long serialVersionUID = 1L;

    /**
     * bizData carries the auth data. signData and signResult travel beside it, each set separately
     * and each possibly null.
     */
    public String bizData;
    public String signResult;
    public String signData;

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
