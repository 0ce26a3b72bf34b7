package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * One entry of CertInfo2.certTypeList: a certificate type code and the description shown for it.
 */
public class CertTypeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String certType;
    private String certTypeDesc;

    public String getCertType() {
        return certType;
    }

    public String getCertTypeDesc() {
        return certTypeDesc;
    }
}
