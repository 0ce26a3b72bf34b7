package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Plain fields only; requestCode is 0 when it is never set.
 */
public class BrowserParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String data;
    public String extraParam;
    public int requestCode;
    public String title;
    public String type;

}
