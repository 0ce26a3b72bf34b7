package com.branorio.network.protocol;

import java.lang.reflect.Type;

/**
 * One action of a protocol: its URL, whether it may be retried, and the types its reply's data,
 * message and control parts are parsed into.
 */
public class CPProtocolAction {
    public final String url;
    public final boolean retry;
    public final Type resultType;
    public final Type messageType;
    public final Type controlType;

    public CPProtocolAction(String url, Type resultType) {
        this(url, Boolean.FALSE, resultType);
    }

    public CPProtocolAction(String url, Boolean retry, Type resultType) {
        // Messages parse as strings, and the control part has no type.
        this(url, retry, resultType, String.class, null);
    }

    public CPProtocolAction(String url, Boolean retry, Type resultType, Type messageType, Type controlType) {
        this.url = url;
        // A null retry counts as no retry.
        this.retry = retry != null && retry;
        this.resultType = resultType;
        this.messageType = messageType;
        this.controlType = controlType;
    }
}
