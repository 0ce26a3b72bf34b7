package com.quanotor.payment.generalflow.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads X.509 certificates (PEM or DER) and gives their public key bytes, the form in which the
 * certificate pinning keeps them.
 */
public class CertificateUtil {
    /**
     * Reads one certificate from the stream and returns its public key in X.509 encoded form.
     * Input that is not a certificate throws CertificateException.
     */
    public static byte[] parseCertificate(InputStream in) throws CertificateException {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        return cert.getPublicKey().getEncoded();
    }

    /**
     * Same as parseCertificate, for callers that hold the bytes in memory.
     */
    public static byte[] readCertificate(ByteArrayInputStream in) throws CertificateException {
        return parseCertificate(in);
    }
}
