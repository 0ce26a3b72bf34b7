package com.talrinor.payment.quanotor.counter.entity;

import java.util.List;
import java.io.Serializable;

/**
 * Plain result fields; needSuccessPage defaults to false, and payWayInfoList may be null.
 */
public class CPPayResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String authName;
    public String errorCode;
    public ReturnExtraData extraData;
    public String extraMsg;
    public boolean needSuccessPage;
    public String payStatus;
    public String payType;
    public List<PayInfoIsShowResult> payWayInfoList;
    public String queryStatus;
    public String realNameStatus;
    public String successPageUrl;

}
