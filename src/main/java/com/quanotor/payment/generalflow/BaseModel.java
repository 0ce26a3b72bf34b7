package com.quanotor.payment.generalflow;

import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.PayInfo;

import java.io.Serializable;

/**
 * Base of the data that a page is opened with: the order being paid and what the user entered
 * for it; it is kept across the activity's saved state.
 */
public abstract class BaseModel implements Serializable {
    /**
     * Fixed version id, so saved state keeps reading back after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both are serialized with the model, so their types must stay Serializable.
     */
    private CPOrderPayParam orderPayParam;
    private PayInfo payInfo;

    public CPOrderPayParam getOrderPayParam() {
        return orderPayParam;
    }

    public void setOrderPayParam(CPOrderPayParam orderPayParam) {
        this.orderPayParam = orderPayParam;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
