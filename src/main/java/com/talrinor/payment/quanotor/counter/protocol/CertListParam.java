package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Lists certificates for the order named by appId and payParam.
 */
public class CertListParam extends BaseRequestParam {
    public String appId;
    public String payParam;
    public String source;

}
