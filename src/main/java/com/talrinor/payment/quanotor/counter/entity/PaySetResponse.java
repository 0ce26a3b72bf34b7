package com.talrinor.payment.quanotor.counter.entity;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of the pay settings page: the pay ways of the main list and of the bottom list, an account
 * parameter, and the help and feedback links.
 */
public class PaySetResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String accountParam;
    public ArrayList<PayWayInfo> bottomPayWayInfoList;
    public String feedbackUrl;
    public String helpUrl;
    public ArrayList<PayWayInfo> payWayInfoList;

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    // TODO copy(ShowPayWayResultData)

    public ArrayList<PayWayInfo> getPayWayInfoList() {
        return payWayInfoList;
    }

    public ArrayList<PayWayInfo> getBottomPayWayInfoList() {
        return bottomPayWayInfoList;
    }

    public String getAccountParam() {
        return accountParam;
    }

    public void setPayWayInfoList(ArrayList<PayWayInfo> payWayInfoList) {
        this.payWayInfoList = payWayInfoList;
    }

    public void setAccountParam(String accountParam) {
        this.accountParam = accountParam;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    /** Takes the pay ways and the links of a pay way list reply. */
    public void copy(ShowPayWayResultData data) {
        // A null reply leaves every field as it was. The list is shared with the reply, so a
        // change made through one shows in the other.
        if (data != null) {
            this.payWayInfoList = data.payWayInfoList;
        }
    }
}
