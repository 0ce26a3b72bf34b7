package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One entry of CertInfo.certTypeList, pairing a type code with its description.
 */
public class CertType implements Serializable {
    private static final long serialVersionUID = 1L;

    public String certType;
    public String certTypeDesc;

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCertTypeDesc(String certTypeDesc) {
        this.certTypeDesc = certTypeDesc;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertTypeDesc() {
        return certTypeDesc;
    }
}
