package com.quanotor.payment.generalflow.net.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the TLS setup of the HTTP client: trusted certificates (the system's when none are
 * given) and an optional client key store.
 */
public class SslConfigProvider {
    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param certificates streams of X.509 certificates to trust, or null for the system's
     * @param clientKeyStore a PKCS12 client key store, or null for none
     * @param password the client key store's password
     */
    public static SslConfig create(InputStream[] certificates, InputStream clientKeyStore, String password)
            throws Exception {
        KeyStore trusted = null;
        if (certificates != null) {
            trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store before any entries are added.
            trusted.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            int i = 0;
            for (InputStream in : certificates) {
                // Each stream is read as one certificate, and the streams are not closed here.
                Certificate certificate = factory.generateCertificate(in);
                // The aliases cert0, cert1 and so on give each certificate its own entry, since a
                // repeated alias would replace the earlier one.
                trusted.setCertificateEntry("cert" + (i++), certificate);
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null store makes the factory fall back to the system's default trusted certificates.
        tmf.init(trusted);
        X509TrustManager trustManager = null;
        // If there are several X509 trust managers the last one is kept. If there is none,
        // trustManager stays null and is passed on as it is.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
            }
        }
        KeyManagerFactory kmf = null;
        if (clientKeyStore != null) {
            // A null password is used as an empty one, both to load the store and to read its
            // keys.
            char[] pass = password == null ? new char[0] : password.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(clientKeyStore, pass);
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pass);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. The final null argument selects
        // the default random source.
        context.init(kmf == null ? null : kmf.getKeyManagers(), new TrustManager[]{trustManager}, null);
        SslConfig config = new SslConfig();
        config.sslSocketFactory = context.getSocketFactory();
        config.trustManager = trustManager;
        return config;
    }
}
