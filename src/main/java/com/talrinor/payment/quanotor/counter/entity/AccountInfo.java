package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Kept process-wide by CoreConstants.saveAccountInfo; all the flags default to false.
 */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean hasMobilePwd;
    public boolean hasPcPwd;
    public boolean isShowPaySet;

}
