package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The reasons one may give for cancelling an order, each with its code (sent back with the
 * cancel) and text.
 */
public class CancalOrderReasonBean implements Serializable {
    /**
     * detail is returned as held and may be null when there is none.
     */
    private List<DetailBean> detail;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public static class DetailBean implements Serializable {
        /**
         * code identifies the reason; desc is only its text.
         */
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
