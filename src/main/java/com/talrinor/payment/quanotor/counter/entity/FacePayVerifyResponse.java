package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * verifyId and verifyToken have getters only and are assigned through the public fields.
 */
public class FacePayVerifyResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String verifyId;
    public String verifyToken;

    public String getVerifyId() {
        return verifyId;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
