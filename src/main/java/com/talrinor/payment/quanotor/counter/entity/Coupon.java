package com.talrinor.payment.quanotor.counter.entity;

import java.util.List;
import java.io.Serializable;

public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A null or empty applyPlanIds makes the coupon apply to every plan in CouponInfo lookups.
     */
    public List<String> applyPlanIds;
    public boolean canUse;
    public String couponPayInfo;
    public String info;
    public String logo;
    public boolean needAsk;
    public String pid;
    public String remark;
    public String useDesc;

    public boolean isNeedAsk() {
        return needAsk;
    }

    public String getUseDesc() {
        return useDesc;
    }

    /**
     * Whitespace-only info still counts as available.
     */
    public boolean hasAvailableInfo() {
        return info != null && !info.isEmpty();
    }

    public String getInfo() {
        return info;
    }
}
