package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class JumpUrlResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * jumpUrl has a getter only and is assigned through the public field.
     */
    public String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }
}
