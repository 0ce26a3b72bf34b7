package com.quanotor.payment.generalflow.counter.protocol;

import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;
import java.io.Serializable;

/**
 * Asks for the bank card of a pay channel.
 */
public class QueryPayResultParam extends com.quanotor.payment.generalflow.core.request.BaseRequestParam {
    private static final long serialVersionUID = 1L;

    public String payChannelId;
    public String appId;
    public String payParam;
    public String token;
    public ExtraInfo extraInfo;
}
