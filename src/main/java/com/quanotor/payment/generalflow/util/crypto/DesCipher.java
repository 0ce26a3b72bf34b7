/*
 * Encrypts and decrypts with DES in ECB mode with PKCS5 padding, using the password bytes directly
 * as the key. encrypt and decrypt work on raw bytes and throw on failure. encryptHex and
 * decryptHex wrap them with UTF-8 text and HexCodec hex conversion, and return null instead of
 * throwing. Text produced by encryptHex goes back through decryptHex with the same password.
 */
package com.quanotor.payment.generalflow.util.crypto;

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

import com.quanotor.payment.generalflow.util.HexCodec;

public class DesCipher {

	/**
	 * Returns null on any exception, including a null argument, a password shorter than eight
	 * bytes, malformed hex or a padding error from a wrong password.
	 */
	public static final String decryptHex(String source, String psw){
		String rt = null;
		try {
			rt = new String(decrypt(HexCodec.decodeHex(source.getBytes("utf-8"))
					,psw.getBytes("utf-8")),"utf-8");
		} catch (Exception e) {
		}
		return rt;
	}
	
	/**
	 * DESKeySpec takes the first eight bytes of psw as the key, so passwords that share those
	 * bytes give the same key, and shorter ones raise InvalidKeyException. PKCS5 padding always
	 * adds one to eight bytes: 5 input bytes give 8 output bytes, and 8 give 16.
	 */
	public static byte[] encrypt(byte[] src, byte[] psw) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 以密钥为种子的随机数源
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

        sr.setSeed(psw);
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(psw);

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);

        // 正式执行加密操作
        return cipher.doFinal(src);
	}
	
	public static final String encryptHex(String source, String psw){
		String rt = null;
		try {
			rt = HexCodec.bytesToHex(encrypt(source.getBytes("utf-8")
					,psw.getBytes("utf-8")));
		} catch (Exception e) {
		}
		return rt;
	}
	
	/**
	 * psw must match the one given to encrypt. src must be a multiple of eight bytes long, or
	 * doFinal throws IllegalBlockSizeException.
	 */
	public static byte[] decrypt(byte[] src, byte[] psw) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// 以密钥为种子的随机数源
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

        sr.setSeed(psw);
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(psw);

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, key, sr);

        // 正式执行解密操作
        return cipher.doFinal(src);
	}

}
