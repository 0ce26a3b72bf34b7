package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One small-amount no-password option: its id, its description and whether it may be chosen.
 */
public class SmallFreeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean canUse;
    public String desc;
    public String pid;

    public String getPid() {
        return pid;
    }

    public String getDesc() {
        return desc;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }
}
