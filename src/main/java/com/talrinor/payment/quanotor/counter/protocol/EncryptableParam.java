package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * A request of an order (appId, payParam, business type) whose secret fields a subclass encrypts
 * in onEncrypt.
 */
public abstract class EncryptableParam extends BaseRequestParam {
    /**
     * Nothing in this class encrypts; the order fields are sent as they are set.
     */
    public String appId;
    public String payParam;
    public String businessType;
}
