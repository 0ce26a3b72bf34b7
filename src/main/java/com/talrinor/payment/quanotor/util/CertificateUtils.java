/*
 * Reads an X.509 certificate from a stream and returns the encoded bytes of its public key.
 */
package com.talrinor.payment.quanotor.util;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class CertificateUtils {
	/**
	 * 读取X.509证书中的公钥部分
	 * 
	 * @param certificate	证书数据流
	 * @return			公钥的编码数据
	 */
	public static byte[] readPublicKey(InputStream certificate) throws CertificateException {
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		// Throws CertificateException when the stream holds no parsable certificate; the stream is
		// not closed here.
		Certificate x509Certificate = certificateFactory.generateCertificate(certificate);
		return x509Certificate.getPublicKey().getEncoded();
	}
}
