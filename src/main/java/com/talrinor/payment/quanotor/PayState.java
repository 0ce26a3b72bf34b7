/*
 * Serializable holder for one payment option's state: the order parameter, a bottom-description
 * config, pay info and checked and disabled flags. isPayBottomDescReady combines a null check with
 * the config's own non-empty test, so callers get false instead of a null dereference when no
 * config is set.
 */
package com.talrinor.payment.quanotor;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;

import java.io.Serializable;

public class PayState implements Serializable {

    private CPOrderPayParam orderParam;

    private PayConfig payBottomDesc;
    /**
     * Starts as an empty PayInfo, so getPayInfo is non-null until setPayInfo is given null;
     * payBottomDesc starts null.
     */
    private PayInfo payInfo = new PayInfo();

    /*
     * 勾选状态
     */
    private boolean checkedFlag;

    private boolean disabledFlag;

    public CPOrderPayParam getOrderParam() {
        return orderParam;
    }

    public void setOrderParam(CPOrderPayParam orderParam) {
        this.orderParam = orderParam;
    }

    public void setPayBottomDesc(PayConfig payBottomDesc) {
        this.payBottomDesc = payBottomDesc;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setCheckedFlag(boolean checkedFlag){
        this.checkedFlag = checkedFlag;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setDisabledFlag(boolean disabledFlag) {
        this.disabledFlag = disabledFlag;
    }

    public PayConfig getPayBottomDesc() {
        return payBottomDesc;
    }

    public boolean isPayBottomDescReady() {
        // Short-circuit evaluation keeps the null check ahead of the call, so a missing PayConfig
        // yields false.
        return hasPayBottomDesc() && getPayBottomDesc().isPayBottomDescNonEmpty();
    }

    public boolean hasPayBottomDesc() {
        return payBottomDesc != null;
    }

    public boolean isCheckedFlag() {
        return checkedFlag;
    }

    public boolean isDisabledFlag() {
        return disabledFlag;
    }
}
