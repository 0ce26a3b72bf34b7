/*
 * Serializable holder that carries a payment order's info together with the query parameter that
 * goes with it, so both can be passed as one object.
 */
package com.quanotor.payment.generalflow.counter.ui.payorder;

import android.support.annotation.NonNull;

import com.quanotor.payment.generalflow.counter.entity.OrderInfo2;
import com.quanotor.payment.generalflow.counter.protocol.BaseAuthParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;

import java.io.Serializable;

public class PayOrderArgs implements Serializable {

    private OrderInfo2 orderInfo;
    private BaseAuthParam authParam;

    /**
     * The query param is kept under its BaseAuthParam supertype, so getAuthParam callers see only
     * that type.
     */
    public PayOrderArgs(@NonNull JDPQueryPaymentOrderParam param, OrderInfo2 payOrderInfoResult) {
        this.orderInfo = payOrderInfoResult;
        this.authParam = param;
    }

    public OrderInfo2 getOrderInfo() {

        return orderInfo;
    }


    public BaseAuthParam getAuthParam() {
        return authParam;
    }

}
