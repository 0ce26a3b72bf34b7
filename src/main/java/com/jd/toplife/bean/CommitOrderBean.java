/*
 * Stores an order id, payment details and a no-stock list with no logic between them; each getter
 * returns exactly what its setter last stored.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * 类描述：提交订单返回信息
 */
public class CommitOrderBean implements Serializable{

    private static final long serialVersionUID = -1075914380763734561L;

    private String payUrl;
    private String payPrice;
    /**
     * Typed Object, so a reader must check the runtime type before casting, and it may be null.
     */
    private Object noStockSkuList;
    /**
     * A primitive long, so an unset bean reports orderId 0 rather than null.
     */
    private long orderId;
    /**
     * paymentType and paymentTypeName are set independently; nothing here keeps the code and its
     * name consistent.
     */
    private int paymentType;
    private String paymentTypeName;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public Object getNoStockSkuList() {
        return noStockSkuList;
    }

    public void setNoStockSkuList(Object noStockSkuList) {
        this.noStockSkuList = noStockSkuList;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
