/*
 * Serializable bean for one refund's details: amount and order price as Double, request time as
 * Long, and three code/text pairs for status, difamountReason and actualRefundtype. Every field is
 * a wrapper, so any may be null, and unboxing one into a primitive throws NullPointerException. No
 * serialVersionUID is declared, so Java computes one from the class shape.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class CSRefundDetailBean implements Serializable {

    // 退款金额
    private Double refundAmount;
    // 申请时间
    private Long requestDate;
    /**
     * Each Integer code here has a matching Str field; they are set separately, and nothing checks
     * that the text matches the code.
     */
    private Integer refundStatus;
    private String refundStatusStr;
    private Integer difamountReason;
    private String difamountReasonStr;
    private Integer actualRefundtype;
    private String actualRefundtypeStr;
    //订单价格
    private Double orderPrice;

    /**
     * Double is binary floating point, so a decimal amount such as 0.1 is not held exactly;
     * comparing or summing amounts needs rounding.
     */
    public Double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(Double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Long getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Long requestDate) {
        this.requestDate = requestDate;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundStatusStr() {
        return refundStatusStr;
    }

    public void setRefundStatusStr(String refundStatusStr) {
        this.refundStatusStr = refundStatusStr;
    }

    public Integer getDifamountReason() {
        return difamountReason;
    }

    public void setDifamountReason(Integer difamountReason) {
        this.difamountReason = difamountReason;
    }

    public String getDifamountReasonStr() {
        return difamountReasonStr;
    }

    public void setDifamountReasonStr(String difamountReasonStr) {
        this.difamountReasonStr = difamountReasonStr;
    }

    public Integer getActualRefundtype() {
        return actualRefundtype;
    }

    public void setActualRefundtype(Integer actualRefundtype) {
        this.actualRefundtype = actualRefundtype;
    }

    public String getActualRefundtypeStr() {
        return actualRefundtypeStr;
    }

    public void setActualRefundtypeStr(String actualRefundtypeStr) {
        this.actualRefundtypeStr = actualRefundtypeStr;
    }

    public Double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(Double orderPrice) {
        this.orderPrice = orderPrice;
    }
}
