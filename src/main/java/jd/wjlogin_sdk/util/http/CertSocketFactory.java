package jd.wjlogin_sdk.util.http;

import android.content.Context;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * TLS sockets for old Android versions, trusting the certificates of the given store.
 */
final class CertSocketFactory extends SSLSocketFactory {

    CertSocketFactory(KeyStore trustStore, Context context)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // Apache's SSLSocketFactory builds its trust from this store; a store it cannot use makes
        // construction fail with one of the declared exceptions.
        super(trustStore);
    }
}
