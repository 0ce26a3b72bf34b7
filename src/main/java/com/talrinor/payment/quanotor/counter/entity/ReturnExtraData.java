package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Card details: bank code, channel, limits, logo, phone ending and titles. The limits are kept as
 * text.
 */
public class ReturnExtraData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bankCodeEn;
    public String channelID;
    public String dayLimit;
    public String logo;
    public String phoneEnd;
    public String singleLimit;
    public String subTitle;
    public String title;

}
