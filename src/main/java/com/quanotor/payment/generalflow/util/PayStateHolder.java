package com.quanotor.payment.generalflow.util;

import com.quanotor.payment.generalflow.counter.entity.AuthInfo;

import java.io.Serializable;

/**
 * The caller's settings of a flow: the pay type it asked for, whether it only queries, and the
 * identity that an auth starts from.
 */
public class PayStateHolder implements Serializable {
    /**
     * Fixed, so serialized holders still read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String payType;
    private boolean queryMode;
    /**
     * Serialization writes this too. A non-null AuthInfo must therefore be Serializable, or
     * writing the holder throws.
     */
    private AuthInfo authInfo;

    public String getPayType() {
        return payType;
    }

    public boolean isQueryMode() {
        return queryMode;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }
}
