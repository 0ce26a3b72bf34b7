/*
 * Holds a payment way's display name and icon link as two plain strings; unlike the neighbouring
 * entities, it does not implement Serializable.
 */
package com.quanotor.payment.generalflow.counter.entity;

public class PayWay {
    private String payWayName; //支付方式名称
    private String payWayUrl; //支付方式图标链接

    public String getPayWayName() {
        return payWayName;
    }

    public String getPayWayUrl() {
        return payWayUrl;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public void setPayWayUrl(String payWayUrl) {
        this.payWayUrl = payWayUrl;
    }
}
