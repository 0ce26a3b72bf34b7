package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One entry of PartSuccessDisplay.resultInfo; success is set per entry.
 */
public class PayResultItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String info;
    public String logo;
    public String remark;
    public boolean success;

}
