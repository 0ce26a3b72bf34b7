package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * How the cancelling of an order went: the order, why it was cancelled and the steps the shop
 * took (each with its note and time).
 */
public class CancalOrderRate implements Serializable {
    private long orderId;
    private String cancelReason;
    /**
     * The flows keep the order they came in. Nothing here sorts them by time, and the list may be
     * null.
     */
    private List<FlowsBean> flows;

    public long getOrderId() {
        return orderId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public List<FlowsBean> getFlows() {
        return flows;
    }

    public static class FlowsBean implements Serializable {
        private String operatorRemark;
        /**
         * operatorTime is text as given and is not parsed here.
         */
        private String operatorTime;

        public String getOperatorRemark() {
            return operatorRemark;
        }

        public String getOperatorTime() {
            return operatorTime;
        }
    }
}
