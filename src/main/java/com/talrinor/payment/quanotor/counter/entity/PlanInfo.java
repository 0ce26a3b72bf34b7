package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.util.ListUtil;

import java.io.Serializable;
import java.util.List;

/**
 * The installment plans a channel offers and the one chosen by default.
 */
public class PlanInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String defaultPlanId;
    public String planLabel;
    public List<ChannelInstallment> planList;

    /** True when there are plans to choose from. */
    public boolean isValid() {
        return !ListUtil.isEmpty(planList);
    }

    /**
     * Plain negation of isValid, so a null or empty plan list counts as invalid.
     */
    public boolean isInvalid() {
        return !isValid();
    }

    /** The pay info of the plan with the id, or null when no plan has it. */
    public String getPlanPayInfoByPlanId(String planId) {
        // A null id never matches, not even a plan whose pid is null.
        if (planId != null && planList != null) {
            for (ChannelInstallment plan : planList) {
                // Null entries are skipped. When two plans share an id, the first one in the list
                // wins.
                if (plan != null && planId.equals(plan.pid)) {
                    return plan.planPayInfo;
                }
            }
        }
        return null;
    }
}
