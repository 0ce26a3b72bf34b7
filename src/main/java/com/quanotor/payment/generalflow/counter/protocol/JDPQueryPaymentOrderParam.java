package com.quanotor.payment.generalflow.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

public class JDPQueryPaymentOrderParam extends BaseRequestParam {
}
