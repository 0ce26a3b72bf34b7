package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The progress of an after-sale service: its id and the steps it went through. */
public class CsProgressBean implements Serializable {

    private Long serviceOrderId;
    private List<FlowsBean> serviceRecordList;

    public Long getServiceOrderId() {
        return serviceOrderId;
    }

    public List<FlowsBean> getServiceRecordList() {
        return serviceRecordList;
    }

    /** One step: what was done, when, and by whom. */
    public static class FlowsBean implements Serializable {
        private String desc;
        private String time;
        private String handler;

        public String getDesc() {
            return desc;
        }

        public String getTime() {
            return time;
        }

        public String getHandler() {
            return handler;
        }
    }
}
