/*
 * Creates sockets for Apache HttpClient that add public-key pinning on top of the platform's
 * normal certificate check. Keys come either from the certificate map saved by CertificateCache or
 * from a list passed to the constructor, and more can be added later; null, empty and duplicate
 * arrays are dropped. Each socket request re-initializes the shared SSLContext with a trust
 * manager. That manager first runs the platform check. Then, if any keys are held, it requires at
 * least one certificate in the server chain to have an encoded public key equal to one of them.
 */
package com.quanotor.payment.generalflow.core.ssl;

import android.content.Context;

import com.quanotor.payment.generalflow.core.CertificateCache;
import com.quanotor.payment.generalflow.util.CertificateUtil;
import com.quanotor.payment.generalflow.util.ListUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CertificateSocketFactory extends SSLSocketFactory {

    /**
     * One TLS context per factory, re-initialized on every socket request inside the synchronized
     * getKeySocketFactory.
     */
    private SSLContext mSSLContext = SSLContext.getInstance("TLS");

    /**
     * Null until the first key is added; a null or empty list skips the pin check entirely.
     */
    private List<byte[]> keys;

    public CertificateSocketFactory(final Context context)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        super((KeyStore) null);
        // Each stored base64 value is passed through CertificateUtil.readCertificate, and the
        // bytes it returns are added as a key. A CertificateException ends the loop, but keys
        // added before it are kept.
        Map<String, String> stringStringMap = CertificateCache.loadCertificateMap();
        if(stringStringMap!=null && stringStringMap.size()>0){
            try {
                for(Map.Entry<String, String> entry:stringStringMap.entrySet()){
                    String base64Str=entry.getValue();
                    addSSLKey(CertificateUtil.readCertificate(new ByteArrayInputStream(base64Str.getBytes())));
                }
            } catch (CertificateException e) {
            }
        }
    }

    public CertificateSocketFactory(Context context, List<byte[]> keys)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        super((KeyStore) null);
        if (!ListUtils.isEmpty(keys)) {
            for (int i = 0; i < keys.size(); i++) {
                addSSLKey(keys.get(i));
            }
        }
    }

    /**
     * 添加证书
     */
    public void addSSLKey(byte[] key) {
        // Duplicates are detected by content with Arrays.equals, so adding the same bytes twice
        // keeps one entry. The list holds the caller's array itself, not a copy.
        if (key != null && key.length != 0) {
            if (keys == null) {
                keys = new ArrayList<byte[]>();
            }
            for (byte[] eachKey : keys) {
                if (Arrays.equals(eachKey, key)) {
                    return;
                }
            }
            keys.add(key);
        }
    }


    /**
     * 添加证书列表
     */
    public void addSSLKeys(List<byte[]> key) {
        if (!ListUtils.isEmpty(key)) {
            for (int i = 0; i < key.size(); i++) {
                addSSLKey(key.get(i));
            }
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        // Sockets come from mSSLContext, initialized to check servers against the keys collected
        // here.
        return getKeySocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        return getKeySocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    private synchronized javax.net.ssl.SSLSocketFactory getKeySocketFactory() throws IOException {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore loads the platform's default trusted certificate
            // authorities.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager platformTrust = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // The chain must pass the platform check and, once keys are held, carry one of them.
            mSSLContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platformTrust.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // The platform check runs first, so a matching pinned key never admits a chain
                    // the platform has already rejected.
                    platformTrust.checkServerTrusted(chain, authType);
                    if (ListUtils.isEmpty(keys)) {
                        return;
                    }
                    // Every certificate in the chain is compared, CA certificates included. For
                    // example, with one key held, a chain whose intermediate's encoded public key
                    // equals that key passes even if the leaf's key differs.
                    for (X509Certificate certificate : chain) {
                        for (byte[] key : keys) {
                            // The keys field is read at handshake time, so the list current at
                            // that moment decides the result.
                            if (Arrays.equals(key, certificate.getPublicKey().getEncoded())) {
                                return;
                            }
                        }
                    }
                    throw new CertificateException("no pinned key in the server's chain");
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platformTrust.getAcceptedIssuers();
                }
            }}, null);
            return mSSLContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Setup failures are wrapped so that callers of createSocket see an IOException, with
            // the original exception as its cause.
            throw new IOException(e.getMessage(), e);
        }
    }

}
