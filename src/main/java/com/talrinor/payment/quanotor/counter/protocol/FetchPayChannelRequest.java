package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Fetches the pay channels for the order named by appId and payParam.
 */
public class FetchPayChannelRequest extends BaseRequestParam {
    public String appId;
    public String payParam;

}
