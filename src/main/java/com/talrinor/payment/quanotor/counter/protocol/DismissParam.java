package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Order request with a business token key and a mobile password.
 */
public class DismissParam extends BaseRequestParam {
    public String appId;
    public String bizTokenKey;
    public String mobilePwd;
    public String payParam;

}
