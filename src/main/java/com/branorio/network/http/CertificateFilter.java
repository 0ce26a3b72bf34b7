package com.branorio.network.http;

/**
 * Told whether the server's certificate passed the check.
 */
public interface CertificateFilter {
    /**
     * Called with false when the server certificate fails the check.
     */
    void checkResult(boolean isOK);
}
