package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The pay-way order page: the channels in their order and the businesses that use it.
 */
public class OrderInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String notice;
    private String payWayTitle;
    private String prompt;
    /**
     * Both lists can be null because nothing in this class sets them. The order of payChannels is
     * the channel order shown.
     */
    private List<PayChannel> payChannels;
    private List<PayWay> payBusinesses;

    public String getTitle() {
        return title;
    }

    public String getNotice() {
        return notice;
    }

    public String getPayWayTitle() {
        return payWayTitle;
    }

    public String getPrompt() {
        return prompt;
    }

    public List<PayChannel> getPayChannels() {
        return payChannels;
    }

    public List<PayWay> getPayBusinesses() {
        return payBusinesses;
    }
}
