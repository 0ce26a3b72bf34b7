package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Order summary for display; orderNum, pin and orderForexDesc have no getters and are read from
 * the public fields.
 */
public class OrderDisplayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String amount;
    public List<GoodsInfo> goodsInfo;
    public String orderForeignExchangeDesc;
    public String orderForexDesc;
    public String orderNum;
    public String orderPayDesc;
    public String orderPromotionDesc;
    public String pin;

    public String getAmount() {
        return amount;
    }

    public String getOrderPayDesc() {
        return orderPayDesc;
    }

    public String getOrderPromotionDesc() {
        return orderPromotionDesc;
    }

    public String getOrderForeignExchangeDesc() {
        return orderForeignExchangeDesc;
    }
}
