package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * The shop that sells a cart's or an order's goods.
 */
public class OrderPopInfoVO implements Serializable {
    /**
     * An int, while MessageChatItemBean keeps venderId as text.
     */
    private int venderId;

    public int getVenderId() {
        return venderId;
    }
}
