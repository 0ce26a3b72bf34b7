package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Nothing in this class checks that any field is set.
 */
public class JDPOpenPayParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String extraInfo;
    public String merchant;
    public String orderId;
    public String source;

}
