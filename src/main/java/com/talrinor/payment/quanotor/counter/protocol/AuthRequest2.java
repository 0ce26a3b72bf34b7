package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Unlike AuthRequest, carries an auth parameter and the business source.
 */
public class AuthRequest2 extends BaseRequestParam {
    public String authParam;
    public String bizSource;

}
