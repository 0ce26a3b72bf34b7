package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

public class CrossBorderRealNameRequest extends BaseRequestParam {
    public String bizData;
    public String data;

}
