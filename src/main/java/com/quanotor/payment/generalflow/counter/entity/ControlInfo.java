package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The choices (buttons) that a server answer offers with its error.
 */
public class ControlInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String msgTitle;
    public String msgContent;
    public List<CheckErrorInfo> controlList;
}
