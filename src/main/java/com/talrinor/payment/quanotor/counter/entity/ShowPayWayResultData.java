package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pay way list reply. PaySetResponse.copy takes only payWayInfoList from it; the password links
 * stay here.
 */
public class ShowPayWayResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean fromSetting;
    public String modifyPcPwdUrl;
    public String modifyPwdUrl;
    public ArrayList<PayWayInfo> payWayInfoList;

    public void setFromSetting(boolean fromSetting) {
        this.fromSetting = fromSetting;
    }

    /**
     * Hands back the stored list itself, not a copy.
     */
    public ArrayList<PayWayInfo> getPayWayInfoList() {
        return payWayInfoList;
    }

    public boolean isFromSetting() {
        return fromSetting;
    }

    public void setModifyPwdUrl(String modifyPwdUrl) {
        this.modifyPwdUrl = modifyPwdUrl;
    }

    public void setModifyPcPwdUrl(String modifyPcPwdUrl) {
        this.modifyPcPwdUrl = modifyPcPwdUrl;
    }

    public void setPayWayInfoList(ArrayList<PayWayInfo> payWayInfoList) {
        this.payWayInfoList = payWayInfoList;
    }
}
