/*
 * Socket factory whose TLS context accepts a server only if the platform trust managers accept its
 * chain and, when a pinned key is held, some certificate in the chain carries that key. The first
 * constructor pins the key from CertificateSource, or from the bundled raw certificate when that
 * source is empty, and also keeps the raw certificate's key as a fallback; the second pins only
 * the given bytes. Both socket creators go through this context, so every connection made here
 * gets the check.
 */
package com.talrinor.payment.quanotor.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CertificateSource;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.CertificateUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory backed by a TLS context that checks servers with the platform's trust managers and
 * the pinned certificate's key.
 */
public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Created by the field initializer before any constructor body runs, so initTrustManager can
	 * init it; a getInstance failure surfaces as the constructors' NoSuchAlgorithmException.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");
	private byte[] caCertificate = null;
	private byte[] defaultCertificate = null;

	public TlsSocketFactory(Context context) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		super((KeyStore) null);

		// The trust manager reads caCertificate and defaultCertificate at handshake time, so
		// assigning them after this call still takes effect.
		initTrustManager();

		String obc2obkey = CertificateSource.getCertificate();

		if (!TextUtils.isEmpty(obc2obkey)) {
			try {
				// If parsing this text fails, caCertificate stays null and only defaultCertificate
				// can match.
				caCertificate = CertificateUtils.readPublicKey(new ByteArrayInputStream(obc2obkey.getBytes()));
			} catch (CertificateException e) {
			}
		} else {
			caCertificate = CertificateUtils
					.readPublicKey(CoreConstants.sAppContext.getResources().openRawResource(R.raw.jd));
		}

		defaultCertificate = CertificateUtils
				.readPublicKey(CoreConstants.sAppContext.getResources().openRawResource(R.raw.jd));
	}

	public TlsSocketFactory(Context context, byte[] publicKeyCertificate) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super((KeyStore) null);

		initTrustManager();

		// defaultCertificate stays null here, so only these bytes are compared; passing null
		// leaves the chain checked by the platform alone.
		caCertificate = publicKeyCertificate;
	}

	private void initTrustManager() {
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			final X509TrustManager platformTrust = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
			// The chain must pass the platform check and, once a certificate is held, carry its key.
			sslContext.init(null, new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					platformTrust.checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					platformTrust.checkServerTrusted(chain, authType);
					if (caCertificate == null && defaultCertificate == null) {
						return;
					}
					for (X509Certificate certificate : chain) {
						byte[] key = certificate.getPublicKey().getEncoded();
						// Keys are compared as encoded bytes; a null pin never equals a key, so
						// only a held pin can match.
						if (Arrays.equals(key, caCertificate) || Arrays.equals(key, defaultCertificate)) {
							return;
						}
					}
					throw new CertificateException("no pinned key in the server's chain");
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return platformTrust.getAcceptedIssuers();
				}
			} }, null);
		} catch (KeyManagementException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (KeyStoreException e) {
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
