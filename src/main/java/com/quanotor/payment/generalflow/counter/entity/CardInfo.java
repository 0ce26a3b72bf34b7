package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * A pay channel of a business, with the card it stands for.
 */
public class CardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String token;
    public String bizMethod;
    public String remark;
    public boolean needTdSigned;
    public BankCardInfo2 bankCardInfo;

    /**
     * True only when the id is exactly JDP_BAITIAO. A null id gives false.
     */
    public boolean isBaiTiaoChannel() {
        return "JDP_BAITIAO".equals(id);
    }
}
