package com.talrinor.payment.quanotor.counter.protocol;

import java.io.Serializable;

/**
 * Has no fields, so no reply values are kept.
 */
public class FreeResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
