package com.quanotor.payment.generalflow.certificate.entity;

import java.io.Serializable;

/**
 * A certificate of the server answer: its CertificateData as 3DES-encrypted JSON, and the (RSA-encrypted) key of it.
 */
public class CertificateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The key that decrypts certificateData, itself RSA-encrypted.
     */
    public String desKey;
    public String certificateData;
}
