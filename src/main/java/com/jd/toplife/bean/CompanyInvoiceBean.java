package com.jd.toplife.bean;

import java.io.Serializable;

/** A company invoice title the user has saved: its id, header, tax number and whether it can be used. */
public class CompanyInvoiceBean implements Serializable {

    private int id;
    private String header;
    private String taxNum;
    private boolean available;

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public boolean isAvailable() {
        return available;
    }

    /** Titles are the same title when their ids are, so a list reloaded from the server can be compared with the one before. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CompanyInvoiceBean && ((CompanyInvoiceBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
