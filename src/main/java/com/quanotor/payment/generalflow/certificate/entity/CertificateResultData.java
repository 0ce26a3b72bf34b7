package com.quanotor.payment.generalflow.certificate.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The certificate query answer: whether certificates are checked, and the certificates by source.
 */
public class CertificateResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean needCheck;
    /**
     * Keyed by certificate source; null when the answer leaves it out, so readers must check.
     */
    public HashMap<String,CertificateInfo> certificateMap;
}
