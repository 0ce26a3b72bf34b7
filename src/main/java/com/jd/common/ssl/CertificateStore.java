/*
 * Keeps pinning settings: an enabled flag, the hosts they cover, the asset name of the certificate
 * file, the certificates parsed from it and an X.509 trust manager. loadCertificates reads and
 * parses the asset; initTrustManager separately fills trustManager from the platform defaults.
 * CertificateManager calls loadCertificates lazily while the list is null.
 */
package com.jd.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书管理库
 */

public class CertificateStore {

    public boolean pinningEnabled = true;
    public String[] allowedHosts;
    public X509TrustManager trustManager;
    public ArrayList<Certificate> certificates;
    String certAssetName;

    public CertificateStore(String[] hosts, String certName) {
        allowedHosts = hosts;
        certAssetName = certName;
    }

    public void loadCertificates(Context context) {
        InputStream inputStream = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            inputStream = context.getAssets().open(certAssetName);
            // The factory's collection is cast to ArrayList; any exception here, a
            // ClassCastException included, is caught below and leaves certificates null.
            certificates = (ArrayList<Certificate>)
                    certificateFactory.generateCertificates(inputStream);
        } catch (CertificateException exception) {
            exception.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The stream is still null if the factory lookup or opening the asset failed, and
            // closing is then skipped.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    
    public void initTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted CAs, not the
            // certificates loaded above.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            // Only the first manager is kept; if the factory returns none, trustManager is left
            // unchanged.
            if (trustManagers.length > 0) {
                trustManager = (X509TrustManager) trustManagers[0];
            }
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (KeyStoreException exception) {
            exception.printStackTrace();
        }
    }
}
