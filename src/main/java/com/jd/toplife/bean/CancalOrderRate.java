package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The progress of an order's cancellation: the order, its reason, and the steps taken. */
public class CancalOrderRate implements Serializable {

    private Long orderId;
    private String cancelReason;
    private List<FlowsBean> flows;

    public Long getOrderId() {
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
        private String operatorTime;

        public String getOperatorRemark() {
            return operatorRemark;
        }

        public String getOperatorTime() {
            return operatorTime;
        }
    }
}
