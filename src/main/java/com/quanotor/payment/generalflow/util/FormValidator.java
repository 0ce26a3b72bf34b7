package com.quanotor.payment.generalflow.util;

import java.util.regex.Pattern;

/**
 * The format rules of the card pages' inputs.
 */
public class FormValidator {
    /**
     * Eleven digits, and the first is 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CVV = Pattern.compile("^\\d{3}$");
    /**
     * Month 01 to 12 and any two-digit year. The date is not compared with today.
     */
    private static final Pattern VALID_DATE = Pattern.compile("^(0[1-9]|1[0-2])/\\d{2}$");
    /**
     * Months 01 to 12 and days 01 to 31 are each checked on their own, so 20230231 passes.
     */
    private static final Pattern BIRTHDAY = Pattern.compile("^\\d{4}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])$");
    /**
     * Seventeen digits, then a digit or X in either case as the check character.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{12,19}$");
    /**
     * One weight for each of the first 17 characters, in order.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11. For example, a remainder of 2 gives 'X' and a remainder
     * of 0 gives '1'.
     */
    private static final String ID_CHECK = "10X98765432";

    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidCvv(String cvv) {
        return cvv != null && CVV.matcher(cvv).matches();
    }

    /** A valid-thru date as MM/YY. */
    public static boolean isValidDate(String date) {
        return date != null && VALID_DATE.matcher(date).matches();
    }

    /** A birthday as yyyyMMdd. */
    public static boolean isValidBirthday(String birthday) {
        return birthday != null && BIRTHDAY.matcher(birthday).matches();
    }

    /** An 18-digit ID card number whose last character is its check code. */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern has already ensured these 17 characters are digits, so each term is a
            // digit times its weight.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x match the 'X' in ID_CHECK.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    public static boolean isValidBankCard(String cardNo) {
        // Only the digit count of 12 to 19 is checked.
        return cardNo != null && BANK_CARD.matcher(cardNo).matches();
    }

    /** Enough digits of a card number to look up its bank (the card bin). */
    public static boolean isValidCardBin(String cardNo) {
        // Only the first six characters must be digits. The rest may be anything.
        return cardNo != null && cardNo.length() >= 6 && cardNo.substring(0, 6).matches("\\d{6}");
    }

    public static boolean isValidName(String name) {
        // A name of only whitespace is rejected.
        return name != null && name.trim().length() > 0;
    }

    /** Six digits; with {@code highLevelCheck}, not all the same digit and not one straight run. */
    public static boolean isValidPassword(String password, boolean highLevelCheck) {
        if (password == null || !password.matches("^\\d{6}$")) {
            return false;
        }
        if (!highLevelCheck) {
            return true;
        }
        // Each flag stays true only if every neighbouring pair has that difference. 111111, 123456
        // and 654321 are rejected, while 123457 passes.
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            int diff = password.charAt(i) - password.charAt(i - 1);
            same &= diff == 0;
            up &= diff == 1;
            down &= diff == -1;
        }
        return !(same || up || down);
    }
}
