package com.jd.toplife.bean;

import java.io.Serializable;

/** A reason that an after-sale application can give. */
public class CSApplyReasonBean implements Serializable {

    private String reason;

    public String getReason() {
        return reason;
    }
}
