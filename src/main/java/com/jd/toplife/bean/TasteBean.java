package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The member's taste (trial) coupons. */
public class TasteBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A taste coupon: how many are left, until when, and whether it can still be given (state 1). */
    public static class DataBean implements Serializable {
        /**
         * Boxed, so it is null when absent.
         */
        private Long id;
        private int remainderCount;
        private String expiryDate;
        private String message;
        /**
         * An unset state reads 0, not 1, so such a coupon counts as one that can't be given.
         */
        private int state;

        public Long getId() {
            return id;
        }

        public int getRemainderCount() {
            return remainderCount;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getMessage() {
            return message;
        }

        public int getState() {
            return state;
        }
    }
}
