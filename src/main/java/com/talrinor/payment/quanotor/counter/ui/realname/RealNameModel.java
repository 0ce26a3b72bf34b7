/*
 * Holds state for the real-name screen: it keeps the PayData it is given and stores the PayConfig
 * as the pay bottom description that the controller reads.
 */
package com.talrinor.payment.quanotor.counter.ui.realname;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class RealNameModel extends PayState{
    private PayData payPresenter;

    public RealNameModel(PayData payPresenter,PayConfig payConfig) {
        this.payPresenter = payPresenter;
        setPayBottomDesc(payConfig);
    }

    public PayData getPayPresenter() {
        return payPresenter;
    }

}
