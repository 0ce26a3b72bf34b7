package com.jd.toplife.bean;

import java.io.Serializable;

/** The invoice chosen for an order, as it is sent with it: type, title, content, company and contact. */
public class InvoiceParamBean implements Serializable {

    /**
     * The three ids are primitive longs, so an id never set reads as 0, not null.
     */
    private long invoiceTypeId;
    private long invoiceTitleId;
    private long invoiceContentId;
    private String email;
    private String phone;
    private InvoiceCompany invoiceCompany;

    /**
     * The setters store values as given, with no checks; null and 0 are kept.
     */
    public void setInvoiceTypeId(long invoiceTypeId) {
        this.invoiceTypeId = invoiceTypeId;
    }

    public void setInvoiceTitleId(long invoiceTitleId) {
        this.invoiceTitleId = invoiceTitleId;
    }

    public void setInvoiceContentId(long invoiceContentId) {
        this.invoiceContentId = invoiceContentId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setInvoiceCompany(InvoiceCompany invoiceCompany) {
        this.invoiceCompany = invoiceCompany;
    }

    /** A company title of an invoice: its id, name and tax number. */
    public static class InvoiceCompany implements Serializable {
        /**
         * An int, unlike the long ids above; an id never set reads as 0.
         */
        private int id;
        private String name;
        private String taxNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTaxNum(String taxNum) {
            this.taxNum = taxNum;
        }
    }
}
