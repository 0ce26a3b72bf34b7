/*
 * Holds the data for the phone-check screen. updateFrom copies the pay-bottom description when the
 * pay data has one and stores the given order state. If the pay data is null it returns false and
 * changes nothing.
 */
package com.talrinor.payment.quanotor.counter.ui.checkphone;

import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class CheckPhoneModel {
    private String bottomDesc;
    private PayInfo orderState;
    
    public String getBottomDesc() {
        return bottomDesc;
    }
    
    public boolean updateFrom(PayData data, PayInfo info) {
        if (null == data) {
            return false;
        }

        // If the new data has no description, the previous one is kept.
        if (data.hasPayBottomDesc()) {
            bottomDesc = data.getPayInfo().payBottomDesc;
        }
        this.orderState = info;
        return true;
    }
    
    public PayInfo getOrderState(){
        return orderState;
    }
}
