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

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory backed by a TLS context that uses the platform's default trust managers.
 */
public class TlsSocketFactory extends SSLSocketFactory {
	private SSLContext sslContext = SSLContext.getInstance("TLS");
	private byte[] caCertificate = null;
	private byte[] defaultCertificate = null;

	public TlsSocketFactory(Context context) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		super((KeyStore) null);

		initTrustManager();

		// If the certificate source is empty, the bundled raw certificate is used; a parse failure
		// on a supplied certificate leaves caCertificate null.
		String obc2obkey = CertificateSource.getCertificate();

		if (!TextUtils.isEmpty(obc2obkey)) {
			try {
				caCertificate = CertificateUtils.readPublicKey(new ByteArrayInputStream(obc2obkey.getBytes()));
			} catch (CertificateException e) {
			}
		} else {
			caCertificate = CertificateUtils
					.readPublicKey(CoreConstants.sAppContext.getResources().openRawResource(R.raw.jd));
		}

		// The bundled raw certificate is always loaded as the default, independent of
		// caCertificate.
		defaultCertificate = CertificateUtils
				.readPublicKey(CoreConstants.sAppContext.getResources().openRawResource(R.raw.jd));
	}

	public TlsSocketFactory(Context context, byte[] publicKeyCertificate) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super((KeyStore) null);

		initTrustManager();

		// The supplied bytes are stored as-is, and defaultCertificate stays null in this
		// constructor.
		caCertificate = publicKeyCertificate;
	}

	private void initTrustManager() {
		try {
			// null trust managers select the platform's default certificate validation
			sslContext.init(null, null, null);
		} catch (KeyManagementException e) {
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
