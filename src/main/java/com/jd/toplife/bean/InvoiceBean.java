/*
 * Data holder for an invoice header and tax number, both plain strings, extending
 * CompatBaseWrapper and made serializable with a fixed serialVersionUID.
 */
package com.jd.toplife.bean;

import com.jd.toplife.base.CompatBaseWrapper;

import java.io.Serializable;

public class InvoiceBean extends CompatBaseWrapper implements Serializable {

    private static final long serialVersionUID = 1262893257013587985L;

    private String header;
    private String taxnum;


    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTaxnum() {
        return taxnum;
    }

    public void setTaxnum(String taxnum) {
        this.taxnum = taxnum;
    }
}
