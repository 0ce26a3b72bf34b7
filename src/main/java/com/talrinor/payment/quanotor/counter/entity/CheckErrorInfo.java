package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One button of ControlInfo.controlList; isUrl decides whether btnLink opens a page or acts on the
 * counter.
 */
public class CheckErrorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String btnLink;
    public String btnText;
    public boolean isUrl;

}
