package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The reasons an order can be cancelled for. */
public class CancalOrderReasonBean implements Serializable {

    private List<DetailBean> detail;

    public List<DetailBean> getDetail() {
        return detail;
    }

    /** A reason: its code (sent with the cancellation) and its text. */
    public static class DetailBean implements Serializable {
        private int code;
        private String desc;

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
