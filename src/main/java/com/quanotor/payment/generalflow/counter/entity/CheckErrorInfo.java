package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * One button of ControlInfo. Its btnLink picks the action in ControlInfo.onButtonClick.
 */
public class CheckErrorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String msgTitle;
    public String btnText;
    public String btnLink;
}
