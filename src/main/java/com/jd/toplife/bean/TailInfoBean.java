package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * The presale order whose balance (tail) is paid, and whether the first payment was on time
 * (first "1").
 */
public class TailInfoBean implements Serializable {
    private String orderId;
    /**
     * first is text, so compare it with "1" using equals.
     */
    private String first;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
