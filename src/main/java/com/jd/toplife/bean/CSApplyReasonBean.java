package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A reason one may give for an after-sale request.
 */
public class CSApplyReasonBean implements Serializable {
    /**
     * The reason is text only. Unlike cancel reasons, it has no code.
     */
    private String reason;

    public String getReason() {
        return reason;
    }
}
