package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Order request with a business parameter, a pay way, a top channel and signed data.
 */
public class InitParam extends BaseRequestParam {
    public String appId;
    public String bizParam;
    public String payParam;
    public String payWayType;
    public String tdSignedData;
    public String topChannelId;

}
