package com.jd.toplife.brand.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Removes CJK characters from text.
 */
public class CjkTextFilter {

    // Strips every character in the range U+2E80..U+9FFF (CJK blocks).
    public static String removeCjk(String text){
        String regex="[\u2E80-\u9FFF]";
        // Recompiled on every call; a null text throws NullPointerException from matcher.
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(text);
            return	matcher.replaceAll("");
    }

}
