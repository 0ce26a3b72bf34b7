/*
 * Computes the MD5 digest of UTF-8 text built from an optional prefix, a body and an optional
 * suffix, and returns it as hex through HexCodec.
 */
package com.quanotor.payment.generalflow.util.crypto;

import com.quanotor.payment.generalflow.util.HexCodec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util2 {
	/**
	 * MD5+UTF-8
	 */
	public static String md5(String first, String origin, String last){
		
		String md5Str = null;
		
		try {
			
			// A null first or last counts as empty, but a null origin is joined as the text
			// "null"; md5(null, "a", "b") hashes "ab".
			String waitForCrypto = (null == first ? "" : first) + origin  + (null == last ? "" : last);
			
			byte[] waitForCryptoByte = waitForCrypto.getBytes("UTF-8");
			
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			md5.update(waitForCryptoByte);
			
			byte[] md5Result = md5.digest();
			
			md5Str = HexCodec.bytesToHex(md5Result);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Stays null if either checked exception was caught.
		return md5Str;
		
	}
}
