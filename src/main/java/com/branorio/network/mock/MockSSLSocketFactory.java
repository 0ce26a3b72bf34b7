package com.branorio.network.mock;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * MockSSLSocketFactory is a subclass of the ApacheHttpClient SSLSocketFactory
 * which provides support for SSL content encryption, and also performs trust
 * verification on the receiving requests.
 *
 */
public class MockSSLSocketFactory extends SSLSocketFactory {

	/** {@link SSLContext} 实例 */
	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	/**
	 * 构造器
	 *
	 * @throws KeyStoreException
	 *             This exception is thrown when there is an error with the
	 *             underlying KeyStore data
	 * @throws NoSuchAlgorithmException
	 *             Thrown when a particular cryptographic algorithm is requested
	 *             but is not available in the environment.
	 * @throws UnrecoverableKeyException
	 *             thrown if a key can't be recovered from the keystore
	 * @throws KeyManagementException
	 *             thrown if the SSL context initialization fails
	 * @throws CertificateException
	 *             generic certificate problem
	 * @throws IOException
	 *             general io
	 */
	public MockSSLSocketFactory(Context context) throws IOException,
			KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException,
			CertificateException {
		// The key store passed to the parent is empty; the sockets come from sslContext below
		// through the overridden createSocket methods.
		super(createOnlinePayKeyStore(context));

		// platform trust manager that performs the actual chain validation
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing a null KeyStore makes the factory use the platform's installed CA certificates.
		trustManagerFactory.init((KeyStore) null);
		// Only the first trust manager is used; the cast assumes it is an X509TrustManager.
		final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory
				.getTrustManagers()[0];

		TrustManager tm = new X509TrustManager() {

			// Client certificates are never checked, because this side acts only as a TLS client.
			@Override
			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {

			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				// The assert is usually disabled on Android, so the explicit null check below is
				// what actually enforces the rule.
				assert chain != null;
				if (chain == null) {
					throw new IllegalArgumentException(
							"checkServerTrusted: X509Certificate array is null");
				}
				// An empty chain is rejected with IllegalArgumentException before it reaches the
				// platform check, not with CertificateException.
				if (!(chain.length > 0)) {
					throw new IllegalArgumentException(
							"checkServerTrusted: X509Certificate is empty");
				}
				// Chain validation is delegated to the platform manager, so server certificates
				// must chain to a system-trusted CA.
				defaultTrustManager.checkServerTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				// Returning null instead of an empty array means callers that list accepted
				// issuers receive nothing usable.
				return null;
			}
		};

		// initialise the SSLConext so that it can be used to create an SSL
		// channel.
		sslContext.init(null, new TrustManager[] { tm }, null);

		// Strict verification requires the host name to match the certificate; a wildcard covers
		// only one label.
		setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
	}

	/**
	 * 创建密钥库
	 *
	 * @param context
	 *            {@link android.content.Context} 上下文
	 * @return {@link java.security.KeyStore} 实例
	 * @throws java.io.IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws java.security.KeyStoreException
	 *             This exception is thrown when there is an error with the
	 *             underlying KeyStore data
	 * @throws java.security.NoSuchAlgorithmException
	 *             Thrown when a particular cryptographic algorithm is requested
	 *             but is not available in the environment.
	 * @throws java.security.cert.CertificateException
	 *             generic certificate problem
	 */
	private static KeyStore createOnlinePayKeyStore(Context context)
			throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null, null);

		return keyStore;
	}

	/**
	 * Creates a socket from the SSL context's socket factory
	 *
	 * @return the new socket
	 * @throws java.io.IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Override
	public Socket createSocket() throws IOException {
		// Both overrides must use sslContext, or sockets would come from the parent with its empty
		// key store and without the trust manager above.
		return sslContext.getSocketFactory().createSocket();
	}

	/**
	 * Layers a socket from the SSL context's socket factory over an existing
	 * socket
	 *
	 * @param socket
	 *            baseline socket
	 * @param host
	 *            the host name/IP
	 * @param port
	 *            the port on the host
	 * @param autoClose
	 *            a flag for enabling auto closing of the socket
	 * @return the new socket
	 * @throws java.io.IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

}
