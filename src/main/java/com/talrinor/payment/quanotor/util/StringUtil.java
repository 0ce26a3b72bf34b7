/*
 * Small string helpers: a random letter-and-digit generator, a null-or-empty check, and a regex
 * extractor whose pattern and capture group come from an entry in SmsCodeObserver.trustedSenders
 * chosen by index.
 */
package com.talrinor.payment.quanotor.util;

import com.talrinor.payment.quanotor.core.ui.SmsCodeObserver;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * @param count 随机字符的位数。
     * @return 一个随机字符串。
     */
    public static String randomAlphanumeric(int count) {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String numbers = "0123456789";
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            // letters + numbers is 62 characters long, so nextInt(62) covers every index from 0 to
            // 61; a count of 0 or less skips the loop and gives an empty string.
            buffer.append((letters + numbers).charAt(random.nextInt(62)));
        }
        return buffer.toString();
    }

	static final byte[] EMPTY_BYTES = new byte[] {};

	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}
	/**
	 * 用发送方对应的规则匹配文本，返回所配置的分组；-1 使用默认规则。
	 */
	public static String matchGroup(String regStr,int senderIndex){
      		String ret = "";
      		if(-1 == senderIndex){
      			Matcher matcher = Pattern.compile("").matcher(regStr);
      			if(matcher.find()){
      				ret = matcher.group(1);
      			}
      			return ret;
      		}
      		// senderIndex must be a valid position in trustedSenders, and that entry's count and
      		// index must parse as integers, or this line throws.
      		int count = Integer.valueOf(SmsCodeObserver.trustedSenders.get(senderIndex).count);
      		int index = Integer.valueOf(SmsCodeObserver.trustedSenders.get(senderIndex).index);
      		String captrue = count+"";
    		Matcher matcher = Pattern.compile(captrue).matcher(regStr);
    		// Only the first match is used, and index selects its capture group; with no match the
    		// result stays the empty string.
    		if(matcher.find()){
    			ret = matcher.group(index);
    		}
      		return ret;
    }
    
}
