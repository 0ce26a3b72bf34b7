package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The progress of an after-sale service: its number and the records of what was done (note, time
 * and who did it).
 */
public class CsProgressBean implements Serializable {
    /**
     * Records keep the order the server sends them in; no getter sorts them.
     */
    private Long serviceOrderId;
    /**
     * The list is null, not empty, when the answer carries no records.
     */
    private List<FlowsBean> serviceRecordList;

    public Long getServiceOrderId() {
        return serviceOrderId;
    }

    public List<FlowsBean> getServiceRecordList() {
        return serviceRecordList;
    }

    /**
     * One record: desc, time and handler are all kept as text, and the time is never parsed here.
     */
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
