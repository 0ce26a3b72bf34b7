package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * Getters only; fields stay null when the answer leaves them out.
 */
public class BindCardResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private CertInfo2 certInfo;

    public String getTitle() {
        return title;
    }

    public CertInfo2 getCertInfo() {
        return certInfo;
    }
}
