package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * One channel of the order, given by channel id and business type.
 */
public class ChannelParam extends BaseRequestParam {
    public String appId;
    public String businessType;
    public String channelId;
    public String payParam;

}
