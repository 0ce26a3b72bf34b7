package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Certificate info for the selected entry under a top channel.
 */
public class CertInfoParam extends BaseRequestParam {
    public String appId;
    public String selectParam;
    public String topChannelId;

}
