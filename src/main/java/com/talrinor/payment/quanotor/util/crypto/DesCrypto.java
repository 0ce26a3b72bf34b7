/*
 * DES in ECB mode with PKCS5 padding. The byte-level encrypt and decrypt methods build the key
 * from raw key bytes, and the string wrappers convert between UTF-8 text and hex ciphertext,
 * catching every exception and returning null instead.
 */
package com.talrinor.payment.quanotor.util.crypto;

import com.talrinor.payment.quanotor.util.HexUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密解密
 */
public class DesCrypto {

	/**
	 * Encrypts the UTF-8 bytes of value and hex-encodes them. Any failure returns null, including
	 * a key shorter than 8 bytes or a null argument, because the catch takes every exception.
	 */
	public static final String encryptDesToHex(String value,String key) {
		String str = null;
		try {
			byte[] desEncrypt = encryptDes(value.getBytes("utf-8"),key.getBytes("utf-8"));
			str = HexUtil.encodeHex(desEncrypt);
		} catch (Exception e) {

		}
		return str;
	}
	
	/**
	 * Reverses encryptDesToHex: it hex-decodes value, decrypts it and reads the plaintext as
	 * UTF-8; a wrong key or damaged input usually fails the padding check and returns null.
	 */
	public static final String decryptDesFromHex(String value,String key) {
		String str = null;
		try {
			byte[] desEncrypt = decryptDes(HexUtil.decodeHex(value.getBytes("utf-8")),key.getBytes("utf-8"));
			str = new String(desEncrypt,"utf-8");
		} catch (Exception e) {

		}
		return str;
	}
	
	public static byte[] encryptDes(byte[] value,byte[] key) throws InvalidKeyException,
	    NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
	    NoSuchPaddingException{
	    		// DES算法要求有一个可信任的随机数源  
			SecureRandom sr = new SecureRandom();
			// ECB uses no IV, so the random source given to init does not change the output: the
			// same value and key always give the same ciphertext.
			sr.setSeed(key);
			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(key);

			// 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec uses only the first 8 bytes of key and throws InvalidKeyException when
			// fewer are given.
			SecretKey securekey = keyFactory.generateSecret(dks);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

			// 现在，获取数据并加密
			// 正式执行加密操作
			return cipher.doFinal(value);
	    }
	
	public static byte[] decryptDes(byte[] value,byte[] key) throws InvalidKeyException,
    NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException{
    		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();
		sr.setSeed(key);
		// 从原始密钥数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key);

		// 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// Key bytes, mode and padding must match those used in encryptDes, or doFinal throws
		// BadPaddingException or returns the wrong bytes.
		SecretKey securekey = keyFactory.generateSecret(dks);

		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

		// 用密钥初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

		// 现在，获取数据并解密
		// 正式执行解密操作
		return cipher.doFinal(value);
    }
}
