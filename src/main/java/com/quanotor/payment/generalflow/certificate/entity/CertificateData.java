package com.quanotor.payment.generalflow.certificate.entity;

import java.io.Serializable;

/**
 * A certificate (PEM text) as the server sends it, and whether the held one must be replaced.
 */
public class CertificateData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String certificate;
    /**
     * True means the held certificate is to be replaced by the text above.
     */
    public boolean isNeedUpdate;
}
