/*
 * Checks whether a code string fits length-dependent patterns. isValidCode rejects null, empty and
 * anything outside 10 to 20 chars, then picks a rule by length. Codes of 10 to 15 chars must be
 * all letters or digits; 16 to 18 must pass matchesSegments with 0, 1 or 2 leading letters; 19 or
 * 20 must pass any one of five helper checks. Each helper scans fixed index ranges and returns
 * false at the first char that breaks its rule.
 */
package com.jd.toplife.utils;

public class ValidationUtils {

    /**
     * 校验编码格式（长度10~20位）
     */
    public static boolean isValidCode(String code) {
        if (code == null || "".equals(code))
            return false;
        if (code.length() < 10 || code.length() > 20)
            return false;
        // Character.isLetter accepts any Unicode letter, not only ASCII, so letters from other
        // scripts pass every letter check in this class.
        if (code.length() >= 10 && code.length() <= 15) { // 只能包含字母数字
            for (int i = 0; i < code.length(); i++) {
                if (!Character.isLetter(code.charAt(i))
                        && !Character.isDigit(code.charAt(i))) {
                    return false;
                }
            }
        } else if (code.length() >= 16 && code.length() <= 18) { // 前0~2位字母,其后到第6位为数字,余下为字母或数字
            // Leading letters shorten the digit run, which always ends at index 5.
            // AB1234CD12345678 (16 chars) passes with two letters and four digits.
            if (!matchesSegments(0, 6, code) && !matchesSegments(1, 6, code)
                    && !matchesSegments(2, 6, code)) {
                return false;
            }
        } else if (code.length() >= 19 && code.length() <= 20) {
            // Passes if any one rule holds: no digits before index 14 or 17; six leading digits;
            // or a letter followed by digits, checked through index 13 or 16. For
            // A12345678901234567X (19 chars), matchesLeadingLetter with 18 accepts it, because the
            // final X is allowed.
            if (!matchesEndingChar(15, code) && !matchesEndingChar(18, code)
                    && !matchesSegments(0, 6, code)
                    && !matchesLeadingLetter(15, code)
                    && !matchesLeadingLetter(18, code)) {
                return false;
            }
        }
        return true;
    }

    /**
     * verify alpha 0~letterEnd digit letterEnd~digitEnd alphanumeric
     * digitEnd~-1
     */
    private static boolean matchesSegments(int letterEnd, int digitEnd,
                                           String code) {
        for (int i = 0; i < letterEnd; i++) {
            if (!Character.isLetter(code.charAt(i))) {
                return false;
            }
        }
        for (int i = letterEnd; i < digitEnd; i++) {
            if (!Character.isDigit(code.charAt(i))) {
                return false;
            }
        }
        // Past digitEnd, letters and digits may mix freely. letterEnd 0 skips the first loop
        // entirely.
        for (int i = digitEnd; i < code.length(); i++) {
            if (!Character.isDigit(code.charAt(i))
                    && !Character.isLetter(code.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 前 index-1 位不能是数字，第 index 位不能是 x/X 以外的字母，其后为字母或数字
     */
    private static boolean matchesEndingChar(int index, String code) {
        for (int i = 0; i < index - 1; i++) {
            if (Character.isDigit(code.charAt(i))) {
                return false;
            }
        }
        // index must lie between 1 and the length. The char at index-1 may be a digit, x, X or any
        // non-letter.
        char endingChar = code.charAt(index - 1);
        if (Character.isLetter(endingChar)
                && 'x' != endingChar
                && 'X' != endingChar) {
            return false;
        }
        for (int i = index; i < code.length(); i++) {
            if (!Character.isDigit(code.charAt(i))
                    && !Character.isLetter(code.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 首位为字母，第2至第index-1位为数字，第index+1位不能是 x/X 以外的字母，
     * 从第index+1位起为字母或数字
     */
    private static boolean matchesLeadingLetter(int index, String code) {
        if (!Character.isLetter(code.charAt(0))) {
            return false;
        }
        // The loop stops before index-1, so no check in this method looks at the char at index-1.
        // The scan further down starts at index itself.
        for (int i = 1; i < index - 1; i++) {
            // second, skip number index-1
            if (!Character.isDigit(code.charAt(i))) {
                return false;
            }
        }
        // Requires index to be less than the length: for a 19-char code and index 18, this is the
        // last char.
        if (Character.isLetter(code.charAt(index))
                && !("x".equals(String.valueOf(code.charAt(index))))
                && !("X".equals(String.valueOf(code.charAt(index))))) {
            return false;
        }
        for (int i = index; i < code.length(); i++) {
            // verify index+1~-1
            if (!Character.isDigit(code.charAt(i))
                    && !Character.isLetter(code.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
