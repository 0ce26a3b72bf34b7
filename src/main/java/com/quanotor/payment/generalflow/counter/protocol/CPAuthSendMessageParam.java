package com.quanotor.payment.generalflow.counter.protocol;

/**
 * Asks for the SMS code of a card auth.
 */
public class CPAuthSendMessageParam extends BaseAuthParam {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the confirm step, this request carries a sign result but no sign data.
     */
    public String bizData;
    public String signResult;

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }
}
