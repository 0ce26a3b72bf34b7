package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A product on a cart line or sent to the cart: its sku id and the number to add (1 unless set),
 * and what the stock and price services say of it (stock state, 34 or 0 meaning out of stock; the
 * number one may buy; the price operator) and its activities.
 */
public class MainSkuBean implements Serializable {
    private String id;
    private int num = 1;
    private Integer stockState;
    private Integer rn;
    private String op;
    private boolean presell;
    private ActivityCollectModel activityCollectModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStockState(Integer stockState) {
        this.stockState = stockState;
    }

    public boolean isInStock() {
        return stockState != null && stockState != 34 && stockState != 0;
    }

    public boolean isPresell() {
        return presell;
    }

    public void setRn(Integer rn) {
        this.rn = rn;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setActivityCollectModel(ActivityCollectModel activityCollectModel) {
        this.activityCollectModel = activityCollectModel;
    }
}
