package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;

/**
 * Asks whether an open-platform order may use the counter: the merchant's order as the app
 * handed it in.
 */
public class VisitControlRequest extends BaseRequestParam {
    public String merchant;
    public String orderId;
    public String source;
    public String extraInfo;

    public VisitControlRequest(JDPOpenPayParam param) {
        // A null param leaves all four fields null, and the request is still built.
        if (param != null) {
            this.merchant = param.merchant;
            this.orderId = param.orderId;
            this.source = param.source;
            this.extraInfo = param.extraInfo;
        }
    }
}
