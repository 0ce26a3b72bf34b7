package com.quanotor.payment.generalflow.counter.protocol;

/**
 * Asks for the identities that a real-name auth can use.
 */
public class CPQueryUserInfoParam extends BaseAuthParam {
    /**
     * Adds no fields. The request is only the inherited session fields.
     */
    private static final long serialVersionUID = 1L;

}
