/*
 * Serializable holder of four public fields for password setup, read and written directly with no
 * accessors or checks.
 */
package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

public class SetPwdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bizTokenKey;

    public String modifyPcPwdUrl;

    public boolean needCheckPcPwd;

    public boolean needGuide;
}
