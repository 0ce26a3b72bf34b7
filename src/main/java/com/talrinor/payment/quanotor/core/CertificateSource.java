package com.talrinor.payment.quanotor.core;

/**
 * A server certificate (PEM text) the app hands to the SDK; when none is set, the bundled one is
 * used.
 */
public class CertificateSource {
    private static String certificate;

    /**
     * Returns the stored text as it stands, or null while nothing has assigned it.
     */
    public static String getCertificate() {
        return certificate;
    }
}
