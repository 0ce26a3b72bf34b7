package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A pay business: its channels, the default one, and the card holder data it starts from.
 */
public class BusinessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String businessType;
    public String payBottomDesc;
    public PageUrl url;
    public CertInfo2 certInfo;
    public String defaultPayChannel;
    public List<CardInfo> payChannelList;

    public String getBusinessType() {
        return businessType;
    }

    /** The channel whose id is {@code channelId}, or null. */
    public CardInfo getPayChannel(String channelId) {
        // A null list or id yields null, and null entries in the list are skipped.
        if (payChannelList == null || channelId == null) {
            return null;
        }
        // When ids repeat, the first match wins.
        for (CardInfo channel : payChannelList) {
            if (channel != null && channelId.equals(channel.id)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Null when the default id is unset or names no channel in the list.
     */
    public CardInfo getDefaultChannel() {
        return getPayChannel(defaultPayChannel);
    }
}
