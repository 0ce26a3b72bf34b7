/*
 * Decrypts a hex-encoded Triple DES ciphertext into a string. decrypt turns the hex text into
 * bytes, runs DESede decryption with the caller's raw key bytes, reads a 4-byte big-endian length
 * from the start of the plaintext, and keeps only that many following bytes. Those bytes are
 * turned into lowercase hex and back, then built into a String with the platform default charset.
 * desedeDecrypt prints any failure and returns null.
 */
package com.quanotor.payment.generalflow.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtil {

    /**
     * 从指定位置读取4个字节组成的大端整数
     */
    private static int readInt(byte arr[], int pos){
        int result = 0;
        for (int i = 0; i < 4;  i++) {
            // Byte i fills bits 8*(3-i), so 00 00 01 02 gives 258; the 0xff mask stops negative
            // bytes from sign-extending.
            result += (arr[i + pos]&0xff) << (8 * (3 - i));
        }
        return result;
    }

    //十六进制字符串逐字节取出并转为字符串
    private static String hexToString(String src){
        char[] hexChars = src.toCharArray();
        byte[] bytes = new byte[src.length()/2];
        for(int i = 0; i < bytes.length; i++){
            // Only lowercase digits match here, which bytesToHex always produces.
            int j = "0123456789abcdef".indexOf(hexChars[2*i]);
            int k = "0123456789abcdef".indexOf(hexChars[2*i+1]);
            bytes[i] = (byte)(j*16+k & 0xff);
        }
        return new String(bytes);
    }

    //二进制转为十六进制字符串
    private static String bytesToHex(byte[] bytes){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < bytes.length; i++){
            // A negative byte is formatted unsigned, so (byte)-1 becomes "ff".
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    public static String decrypt(byte[] ikey, String content){
        String plainText = null;
        try{
            //1. 将 content 十六进制字符串转换成 byte数组
            byte[] dest = TripleDesUtil.decodeHex(content.getBytes("UTF-8"));

            //2. desede 解密
            byte[] src = TripleDesUtil.desedeDecrypt(ikey, dest);
            assert src != null;
            //3. 按大端序 在 明文数据头部 取出真实明文字节长度
            byte[] nums = {src[0], src[1], src[2], src[3]};
            // The prefix says how many plaintext bytes follow; any bytes after them are ignored.
            int length = TripleDesUtil.readInt(nums, 0);
            byte[] temp = new byte[length];
            //拷贝
            for(int i = 0; i < length; i++){
                // Skips the 4-byte prefix; length larger than src.length - 4 throws
                // ArrayIndexOutOfBoundsException.
                temp[i] = src[i+4];
            }
            //4. 把 Hex字符串 转换称 明文字符串
            String hex = bytesToHex(temp);
            //5. 返回
            plainText = TripleDesUtil.hexToString(hex);
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }

        return plainText;
    }

    private static byte[] desedeDecrypt(byte[] key, byte[] input){
        try
        {
            SecretKeySpec deskey = new SecretKeySpec(key, "DESede");

            // With no mode or padding named, the provider's default transformation for DESede is
            // used.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            byte[] result = cipher.doFinal(input);

            return result;

        }
        catch (NoSuchAlgorithmException e)
        {

            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {

            e.printStackTrace();

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        return null;
    }

    //十六进制字符串转换成二进制
    private static byte[] decodeHex(byte[] src){
        // Each output byte needs two hex characters.
        if(src.length % 2 != 0){
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] dst = new byte[src.length / 2];
        for(int i = 0; i < src.length; i += 2){
            String hex = new String(src, i, 2);
            // parseInt accepts upper- or lowercase digits, and a non-hex pair throws
            // NumberFormatException.
            dst[i/2] = (byte)Integer.parseInt(hex, 16);
        }
        return dst;
    }

}
