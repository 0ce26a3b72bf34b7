package com.talrinor.payment.quanotor.counter.entity;

import java.util.List;
import java.io.Serializable;

/**
 * The list's runtime type must itself be Serializable for an instance to serialize.
 */
public class CertInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public CertInfo certInfo;
    public List<PayChannel> payChannelList;

}
