package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PartSuccessData implements Serializable {
    private static final long serialVersionUID = 1L;

    public CombinPayConfig continuePayInfo;
    public boolean continuePayResultNonEmpty;
    public PartSuccessDisplay resultInfo;

    /**
     * Returns the stored flag; it is not computed from continuePayInfo.
     */
    public boolean isContinuePayResultNonEmpty() {
        return continuePayResultNonEmpty;
    }
}
