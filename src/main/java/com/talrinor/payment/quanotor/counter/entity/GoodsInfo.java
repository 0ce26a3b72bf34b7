package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One label and description pair of goods, held in the DisplayData and OrderDisplayInfo lists.
 */
public class GoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String desc;
    public String label;

}
