package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The signed-in account of the pay flows.
 */
public class AccountInfo implements Serializable {
    /**
     * Fixed version id, so the saved account reads back after compatible edits.
     */
    private static final long serialVersionUID = 1L;


}
