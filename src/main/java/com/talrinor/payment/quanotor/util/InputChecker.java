package com.talrinor.payment.quanotor.util;

import android.text.TextUtils;

/**
 * Format checks of what a user types into the counter's inputs.
 */
public class InputChecker {

    /** A person's name: 2 to 30 letters (any script), with middle dots or spaces between them. */
    public static boolean isValidName(String name) {
        // Trim counts at least two characters, the raw length at most 30; the pattern needs a
        // letter at both ends, so "A B" passes and " AB" fails.
        return !TextUtils.isEmpty(name) && name.trim().length() >= 2 && name.length() <= 30
                && name.matches("[\\p{L}][\\p{L}·• ]*[\\p{L}]");
    }

    /** A certificate number: 6 to 30 letters or digits. */
    public static boolean isValidCertNum(String certNum) {
        // Letters are ASCII only here.
        return !TextUtils.isEmpty(certNum) && certNum.matches("[A-Za-z0-9]{6,30}");
    }

    /** An SMS check code: 4 to 8 digits. */
    public static boolean isValidCheckCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches("\\d{4,8}");
    }

    /** A card's valid date as MM/YY, month 01 to 12. */
    public static boolean isValidDate(String date) {
        if (TextUtils.isEmpty(date) || !date.matches("\\d{2}/\\d{2}")) {
            return false;
        }
        // The pattern guarantees two digits, so parsing cannot fail; the year is not checked, so
        // "13/25" and "00/25" fail and "12/00" passes.
        int month = Integer.parseInt(date.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    /**
     * A resident id card number: 15 digits, or 17 digits and a check character (a digit or X)
     * that matches the weighted sum of the first 17.
     */
    public static boolean isValidIdCard(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // A 15-digit number passes with no check character test.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The sum modulo 11 indexes the check table, e.g. remainder 2 needs 'X'; a lower-case 'x'
        // is also accepted.
        return Character.toUpperCase(id.charAt(17)) == checks[sum % 11];
    }

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("1\\d{10}");
    }

    /**
     * A password of 6 to 20 characters without spaces; the high level check also wants both
     * letters and digits.
     */
    public static boolean isValidPassword(String password, boolean highLevelCheck) {
        // Only the space character is refused; length counts chars, 6 to 20.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20 || password.contains(" ")) {
            return false;
        }
        return !highLevelCheck || (password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*"));
    }
}
