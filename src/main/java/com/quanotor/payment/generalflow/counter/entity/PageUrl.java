package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The page of the banks that a card flow supports.
 */
public class PageUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Reached through CardPageInfo.getUrl, and both that object and this field can be null.
     */
    public String supportBankUrl;
}
