/*
 * Decrypts ASCII-hex ciphertext with a DESede key and unpacks a length-prefixed payload. The
 * plaintext starts with a 4-byte big-endian length, and that many bytes follow; those bytes go
 * through bytesToString and then hexToString before being returned.
 */
package com.talrinor.payment.quanotor.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesDecryptor {
	private static int readBigEndianInt(byte[] bytes, int offset) {
		int a = 0;
		for (int i = 0; i < 4; i++) {
			// Example: bytes 00 00 01 02 give 0x102 = 258; a first byte of 0x80 or more makes the
			// result negative.
			a += (bytes[i + offset] & 0xFF) << ((3 - i) * 8);
		}
		return a;
	}

	private static String hexToString(String s) {
		String hex = "0123456789abcdef";
		char[] chars = s.toCharArray();
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Only lowercase hex digits are found; any other character gives -1 and a corrupted
			// byte. An odd last character is dropped.
			int hex_h = hex.indexOf(chars[i * 2]);
			int hex_l = hex.indexOf(chars[i * 2 + 1]);
			bytes[i] = (byte) (hex_h * 16 + hex_l & 0xFF);
		}
		// new String(bytes) decodes with the platform's default charset.
		return new String(bytes);
	}

	private static String bytesToString(byte[] bNodes) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bNodes.length; i++) {
			String currentVal = String.format("", bNodes[i]);
			builder.append(currentVal);
		}
		return builder.toString();
	}

	public static String decryptWithKey(byte[] desKey, String data) {
		try {
			byte[] etk = data.getBytes("UTF-8");
			// decryptDesEde returns null on failure; with assertions disabled, the next line then
			// throws a NullPointerException, which the catch below does not handle.
			byte[] tk = decryptDesEde(desKey, asciiHexToBytes(etk));

			assert tk != null;
			byte[] _dataLen = new byte[]{tk[0], tk[1], tk[2], tk[3]};
			// dataLen must be no more than the decrypted length minus 4, or the copy loop throws
			// ArrayIndexOutOfBoundsException.
			int dataLen = readBigEndianInt(_dataLen, 0);
			byte[] _data = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				_data[i] = tk[i + 4];
			}
			String retData = bytesToString(_data);
			return hexToString(retData);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] decryptDesEde(byte[] keyBytes, byte[] content) {
		try {
			SecretKeySpec deskey = new SecretKeySpec(keyBytes, "DESede");
			// The name 'DESede' alone leaves the mode and padding to the provider's defaults.
			Cipher c1 = Cipher.getInstance("DESede");
			c1.init(Cipher.DECRYPT_MODE, deskey);
			return c1.doFinal(content);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		return null;
	}

	private static byte[] asciiHexToBytes(byte[] bytes) {
		// Each byte is written as two ASCII hex characters, so an odd length is rejected; "ff"
		// parses to 255 and casts to -1.
		if ((bytes.length % 2) != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}
		byte[] buf = new byte[bytes.length / 2];
		for (int i = 0; i < bytes.length; i += 2) {
			String a = new String(bytes, i, 2);
			buf[i / 2] = (byte) Integer.parseInt(a, 16);
		}
		return buf;
	}
}
