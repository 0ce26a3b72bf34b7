package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** A page of the user's orders, with the page count and the server's time (for the pay countdowns). */
public class OrderInfoList implements Serializable {

    private int pageCount;
    /**
     * Boxed and null when absent, so unboxing it for a countdown without a check throws.
     */
    private Long currentTime;
    private List<OrderInfo> orderList;

    public int getPageCount() {
        return pageCount;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public List<OrderInfo> getOrderList() {
        return orderList;
    }
}
