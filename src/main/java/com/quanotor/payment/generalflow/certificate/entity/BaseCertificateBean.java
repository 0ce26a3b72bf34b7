package com.quanotor.payment.generalflow.certificate.entity;

import java.io.Serializable;

/**
 * A certificate that the app holds: where it is from and the MD5 of its text, as the certificate query reports it.
 */
public class BaseCertificateBean implements Serializable {
    /**
     * Fixed version id, so serialized copies read back after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    public String certificateSource;
    public String sdkCertificateMD5;
}
