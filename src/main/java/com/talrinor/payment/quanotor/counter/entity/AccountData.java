package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Declares no fields; the fixed serialVersionUID keeps saved copies readable.
 */
public class AccountData implements Serializable {
    private static final long serialVersionUID = 1L;
}
