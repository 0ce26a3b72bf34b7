package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the main prizes. The getter hands back the stored list itself, which may be null.
 */
public class PrizeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Prize> mainPrizes;

    public void setMainPrizes(List<Prize> mainPrizes) {
        this.mainPrizes = mainPrizes;
    }

    public List<Prize> getMainPrizes() {
        return mainPrizes;
    }
}
