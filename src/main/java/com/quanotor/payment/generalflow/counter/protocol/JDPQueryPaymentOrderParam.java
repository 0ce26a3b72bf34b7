package com.quanotor.payment.generalflow.counter.protocol;

/**
 * Asks for the pay-way order page.
 */
public class JDPQueryPaymentOrderParam extends BaseAuthParam {
    /**
     * Adds no fields, so only the inherited session fields are sent.
     */
    private static final long serialVersionUID = 1L;

}
