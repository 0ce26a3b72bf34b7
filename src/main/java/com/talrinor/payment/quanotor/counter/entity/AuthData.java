package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Holds one message, read through getMessageInfo, which may be null.
 */
public class AuthData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String messageInfo;

    public String getMessageInfo() {
        return messageInfo;
    }
}
