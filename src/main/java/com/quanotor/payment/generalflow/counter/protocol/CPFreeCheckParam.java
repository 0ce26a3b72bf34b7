package com.quanotor.payment.generalflow.counter.protocol;

import java.io.Serializable;

/**
 * The account of a small-free (no password) pay check.
 */
public class CPFreeCheckParam implements Serializable {
    /**
     * Declares no fields, so an instance carries no account data of its own.
     */
    private static final long serialVersionUID = 1L;


}
