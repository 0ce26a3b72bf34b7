package com.talrinor.payment.quanotor.counter.entity;

import java.util.List;
import java.io.Serializable;

/**
 * Result display for a partly successful payment: PayResultItem entries plus the pay button's text
 * and type.
 */
public class PartSuccessDisplay implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orderDesc;
    public String payBtnText;
    public String payBtnType;
    public List<PayResultItem> resultInfo;

    public void setPayBtnType(String payBtnType) {
        this.payBtnType = payBtnType;
    }

    public String getPayBtnType() {
        return payBtnType;
    }
}
