/*
 * Holds the request crypto helpers. encrypt returns Base64 of DES/ECB ciphertext, sign returns a
 * lowercase hex HMAC-SHA256 over parameter values joined in key order, and decrypt reverses
 * hex-encoded AES/ECB ciphertext. The private helpers toHex, fromHex, desEncrypt and hmacSha256 do
 * the byte work. Caught failures are logged or printed, and the public method returns an empty
 * string.
 */
package com.weltetia.sdk.jdcrashreport.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class CryptoUtil {

    /**
     * Null or empty data returns "" at once. The data is encoded as UTF-8, but secretKey uses the
     * platform default charset.
     */
    static String encrypt(String data, String secretKey) {
        String value = "";
        try {
            if (TextUtils.isEmpty(data)) {
                return value;
            }
            //des加密后用base64进行编码
            value = Base64Util.encode(desEncrypt(data.getBytes("UTF-8"), secretKey.getBytes()));
        } catch (Exception e) {
            JdLog.e("[CryptoUtil]", e);
        }
        return value;
    }

    /**
     * 签名方法
     *
     * @return 签名后的字符串
     */
    static String sign(Map<String, String> params, JSONObject body, String... signArr) {
        String signedData = "";
        try {
            //参数根据参数名排序（字典）
            Map<String, String> treeMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });

            //拼接所有请求为非空的参数
            if (null != params) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (!TextUtils.isEmpty(param.getValue())) {
                        treeMap.put(param.getKey(), param.getValue());
                    }
                }
            }

            if (null != body) {
                // The body is stored under "body", which replaces any parameter with that name.
                treeMap.put("body", body.toString());
            }

            //拼接接口名称
            if (!TextUtils.isEmpty(signArr[0])) {
                treeMap.put("functionId", signArr[0]);
            }

            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = treeMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                sb.append(entry.getValue()).append("&");
            }

            // This drops the trailing separator. With nothing to sign, the HMAC runs over an empty
            // string.
            if (sb.toString().endsWith("&")) {
                sb.setLength(sb.length() - 1);
            }

            String hmac = hmacSha256(sb.toString().getBytes("UTF-8"), signArr[1].getBytes("UTF-8"));
            // toHex returns uppercase, so the result is lowercased. A null MAC becomes "".
            signedData = !TextUtils.isEmpty(hmac) ? hmac.toLowerCase() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signedData;
    }

    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            byte b = data[i];
            // Masking with 0xff stops sign extension, so byte -1 becomes "ff". A single digit such
            // as "a" is padded to "0a".
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString().toUpperCase();
    }

    /**
     * DESKeySpec takes the first 8 key bytes and rejects shorter keys with InvalidKeyException.
     * PKCS5 padding rounds the output up to a multiple of 8 bytes.
     */
    private static byte[] desEncrypt(byte[] res, byte[] enKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(enKey);

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);

        // 用密钥初始化Cipher对象
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // ECB uses no IV, so the random source only feeds cipher initialization.
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        return cipher.doFinal(res);
    }

    /**
     * 解密
     */
    static String decrypt(String cipherHex, String keyText) {

        StringBuilder temp = new StringBuilder();
        try {
            String text = keyText;
            temp.append(text);
            // The key bytes are the UTF-8 bytes of keyText. The loop rewrites their first 16 bytes
            // with xorKey, so keyText must be at least 16 bytes long.
            byte[] keys = temp.toString().getBytes("UTF-8");

            for (int i = 0; i < 16; i++) {
                keys[i] = (byte) (keys[i] ^ xorKey[i]);
            }

            text = cipherHex;
            temp = new StringBuilder();
            temp.append(text);
            // The AES key length equals the full byte length of keyText, which must be 16, 24 or
            // 32.
            SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");
            byte[] bytes;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            bytes = fromHex(temp.toString().getBytes("UTF-8"));
            bytes = cipher.doFinal(bytes);
            return new String(bytes, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the 32-byte MAC as 64 uppercase hex characters, or null if the algorithm or key is
     * rejected.
     */
    private static String hmacSha256(byte[] data, byte[] key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            data = mac.doFinal(data);
            return toHex(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final byte[] xorKey = {};

    private static byte[] fromHex(byte[] hexString) {
        byte[] bytes;
        // Odd-length input cannot be split into byte pairs, so the method returns null.
        if ((hexString.length % 2) != 0) {
            return null;
        }
        bytes = new byte[hexString.length / 2];
        for (int i = 0; i < hexString.length; i += 2) {
            // Each two-character pair is parsed in base 16 and narrowed to a byte. For example,
            // "0aff" gives 0x0a and -1.
            bytes[i / 2] = (byte) Integer.parseInt(new String(hexString, i, 2), 16);
        }
        return bytes;
    }
}
