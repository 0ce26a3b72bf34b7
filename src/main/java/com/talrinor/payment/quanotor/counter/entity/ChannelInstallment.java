package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * An installment plan; CombinChannel.getChannelInstallment matches its pid against a plan id.
 */
public class ChannelInstallment implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean canUse;
    public String info;
    public String logo;
    public String pid;
    public String planPayInfo;
    public String remark;
    public String selectInfo;

}
