package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The result that the general flow hands back to its caller (as JSON).
 */
public class CPPayResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String payStatus;
    public String errorCode;
    public String extraMsg;
    public ReturnExtraData extraData;
    public String payType;
    public String queryStatus;
    /**
     * The elements are typed as Object, so each keeps whatever shape it was given, and nothing
     * here checks it.
     */
    public List<Object> payWayInfoList;
    public String realNameStatus;
    public String authName;
    public String paymentOrderStatus;
}
