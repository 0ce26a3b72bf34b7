/*
 * Evaluates comparison and string rules whose operands all arrive as strings. Every method first
 * screens out empty or malformed input and returns a fixed fallback instead of throwing: false, -1
 * or the empty string. The numeric methods accept only non-empty runs of digits, which excludes
 * signs and decimal points. The methods share no state and can be called in any order.
 */
package com.weltetia.jdma.config;

import android.text.TextUtils;

import com.weltetia.jdma.common.utils.BucketUtils;

/**
 * 用来判断数值大小或字符串是否相同
 */

public class CompareUtils {

    /**
     * 判断num1是否大于num2
     *
     * @return 是否大于
     */
    public static boolean isGreater(String num1, String num2) {
        boolean ret = false;

        // isDigitsOnly rejects "-3" and "1.5", so negative or fractional operands give false
        // instead of a comparison.
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)
                || !TextUtils.isDigitsOnly(num1) || !TextUtils.isDigitsOnly(num2)) {
            return ret;
        }

        try {

            // Both sides are parsed as doubles, so leading zeros do not matter: "007" and "7" both
            // become 7.0, and isGreater returns false for them.
            ret = (Double.valueOf(num1) > Double.valueOf(num2));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 判断num1是否小于num2
     *
     * @return 是否小于
     */
    public static boolean isLess(String num1, String num2) {
        boolean ret = false;

        // The screening is the same as in isGreater, so a false result does not imply that num1 is
        // greater than or equal to num2; it may mean the input was rejected.
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)
                || !TextUtils.isDigitsOnly(num1) || !TextUtils.isDigitsOnly(num2)) {
            return ret;
        }

        try {

            ret = (Double.valueOf(num1) < Double.valueOf(num2));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 判断num1是否大于等于num2
     *
     * @return 是否大于等于
     */
    public static boolean isGreaterOrEqual(String num1, String num2) {
        boolean ret = false;

        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)
                || !TextUtils.isDigitsOnly(num1) || !TextUtils.isDigitsOnly(num2)) {
            return ret;
        }

        try {

            // The comparison is numeric, so "010" and "10" count as equal here, although isEqual
            // would call them different.
            ret = (Double.valueOf(num1) >= Double.valueOf(num2));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 判断num1是否小于等于num2
     *
     * @return 是否小于等于
     */
    public static boolean isLessOrEqual(String num1, String num2) {
        boolean ret = false;

        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)
                || !TextUtils.isDigitsOnly(num1) || !TextUtils.isDigitsOnly(num2)) {
            return ret;
        }

        try {

            ret = (Double.valueOf(num1) <= Double.valueOf(num2));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 判断两个字符串是否相同
     */
    public static boolean isEqual(String str1, String str2) {

        // Two empty or null strings are treated as not equal, so isNotEqual returns true for them.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * 判断两个字符串是否不相同
     */
    public static boolean isNotEqual(String str1, String str2) {
        return !isEqual(str1, str2);
    }

    /**
     * 判断两个字符串都为true
     */
    public static boolean isBothTrue(String str1, String str2) {

        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        }

        // Boolean.valueOf yields true only for "true", ignoring case, so values such as "1" or
        // "yes" count as false.
        return (Boolean.valueOf(str1) && Boolean.valueOf(str2));
    }

    /**
     * 判断两个字符串是否其中一个为true
     */
    public static boolean isEitherTrue(String str1, String str2) {

        // An empty operand makes the result false even when the other operand is "true".
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        }

        return (Boolean.valueOf(str1) || Boolean.valueOf(str2));
    }

    /**
     * 判断num1对num2取模
     *
     * @return num1对num2取模的结果，参数不合法返回-1
     */
    public static int modulo(String num1, String num2) {
        int ret = -1;

        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)
                || !TextUtils.isDigitsOnly(num1) || !TextUtils.isDigitsOnly(num2)
                || Integer.valueOf(num2) == 0) {
            return ret;
        }

        try {

            // Example: "17" and "5" give 17 % 5 = 2. num1 is read as a long, so it may exceed the
            // int range; the remainder is smaller than num2, so it fits in an int.
            ret = (int) (Long.valueOf(num1) % (Integer.valueOf(num2)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 查看某一个字符串是否在一个以逗号隔开的列表中
     */
    public static boolean containsItem(String value, String list) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(list)) {
            return false;
        }

        String[] items = null;

        // A list without commas is treated as a single item.
        if (list.contains(",")) {
            items = list.split(",");
        } else {
            items = new String[]{list};
        }

        for (String item : items) {
            // Each item is trimmed but value is not, so "b" matches "a, b" while " b" does not.
            // Blank items, such as those produced by ",,", are skipped.
            if (!TextUtils.isEmpty(item) && value.equals(item.trim())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 截取字符串
     *
     * @param str    待截取字符串
     * @param begins 开始位置
     * @param ends   结束位置
     * @return 参数不合法返回空串
     */
    public static String substring(String str, String begins, String ends) {
        String text = "";

        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(begins) || TextUtils.isEmpty(ends)) {
            return text;
        }

        if (!TextUtils.isDigitsOnly(begins) || !TextUtils.isDigitsOnly(ends)) {
            return text;
        }

        // Both indices stay 0 if parsing fails.
        int begin = 0;
        int end = 0;

        try {

            begin = Integer.valueOf(begins);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {

            end = Integer.valueOf(ends);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Example: str "hello" with begins "1" and ends "4" gives "ell". An ends of "9" exceeds
        // the length of 5 and gives "", and begin greater than end also gives "" instead of
        // throwing.
        if (begin < 0 || end > str.length()) {
            return text;
        }

        try {

            text = begin > end ? "" : str.substring(begin, end);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * 根据指定参数获取落在某一个分桶
     *
     * @param param      指定的参数
     * @param bucket_num 分桶数目，为空时使用100
     * @return 分桶序号，参数不合法返回-1
     */
    public static int getBucket(String param, String bucket_num) {
        int ret = -1;

        if (TextUtils.isEmpty(param)) {
            return ret;
        }

        // An empty bucket count means 100 buckets; a count of "0" or a non-digit count yields -1.
        if (TextUtils.isEmpty(bucket_num)) {
            bucket_num = "100";
        }

        if (!TextUtils.isDigitsOnly(bucket_num) || Integer.valueOf(bucket_num) == 0) {
            return ret;
        }

        // BucketUtils computes the bucket index from param and the parsed count.
        return BucketUtils.getBucket(param, Integer.valueOf(bucket_num));
    }
}
