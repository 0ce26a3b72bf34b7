package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * count and index are kept as text, and phoneNo as a flag.
 */
public class SmsSenderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String count;
    public String index;
    public boolean phoneNo;

}
