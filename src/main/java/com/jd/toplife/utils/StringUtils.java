/*
 * String helpers for blank and null checks, date formatting, sized and colored spans, and URL
 * normalization. buildSizedText supplies the ¥ size span used by PriceUtils.setPriceTextWithUnit,
 * and isNullOrEmpty is one of the tests PriceUtils uses before showing 暂无报价.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.boredream.bdcodehelper.utils.DisplayUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    /**
     * 如果对象字符串表示形式是空白或者nulll返回true
     */
    public static boolean isBlank(String str) {
        if (null == str || "".equals(str)) {
            return true;
        }
        int length = str.length();
        char ch;

        for (int i = 0; i < length; i++) {
            ch = str.charAt(i);
            // Only space, tab, CR and LF count as blank here; any other character, including other
            // control characters, makes the string non-blank.
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 如果对象字符串表示形式不是空白或者nulll返回true
     */
    public static boolean isNotBlank(String str) {
        // trim strips every char at or below U+0020, so this treats more control characters as
        // blank than isBlank does.
        return null != str && str.trim().length() > 0;
    }

    public static boolean isNullOrEmpty(String str) {
        // Also treats the four-letter text null as empty, which isBlank does not.
        return null == str || "".equals(str) || "null".equals(str);
    }

    public static Long now(){
        return System.currentTimeMillis();
    }

    public static String formatDateTime(long timeMills) {
        // Each call builds its own SimpleDateFormat, so concurrent callers share no formatter
        // state. The output uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(new Date(timeMills));
    }

    public static String formatDateTimeChinese(long timeMills) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return format.format(new Date(timeMills));
    }

    /**
     * 构建调整字体后的文字
     *
     * @param context        上下文context
     * @param text           文字
     * @param startTextIndex 开始位置
     * @param endTextIndex   结束位置
     * @param size           字体大小(单位dp)
     */
    public static SpannableString buildSizedText(Context context, String text, int startTextIndex,
                                                 int endTextIndex, int size) {
        SpannableString ss = new SpannableString(text);
        // dp2px converts the dp size to pixels, because AbsoluteSizeSpan built with one argument
        // takes pixels. The span runs from start inclusive to end exclusive.
        ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(context, size)), startTextIndex, endTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 构建调整颜色后的文字
     *
     * @param text       　文字
     * @param colorResId 颜色值
     * @param startPos   开始位置
     * @param endPos     结束位置
     */
    public static CharSequence buildColoredText(String text,
                                                int colorResId, int startPos, int endPos) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Start and end are clamped into the text, so an end past the length colors through the
        // last char. colorResId goes straight to ForegroundColorSpan, which reads it as a color
        // int.
        if (startPos < 0)
            startPos = 0;
        if (endPos > text.length())
            endPos = text.length();
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(colorResId), startPos, endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    public static String toHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http") && !url.startsWith("https")) {
            if (url.contains("//")) {
                url = "http:" + url;
            } else {
                url = "http://" + url;
            }
        }
        return url;
    }

    public static String decimalToString(BigDecimal decimal) {
        return decimal == null ? "" : decimal.toString();
    }

    public static String formatTimestamp(String timestampStr) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        String res = "";
        // The string is read as epoch milliseconds. Blank input and 0 both give an empty result,
        // while non-numeric text throws NumberFormatException from parseLong.
        long timestamp = !isBlank(timestampStr) ? Long.parseLong(timestampStr) : 0;
        if (timestamp != 0) {
            res = format.format(new Date(timestamp));
        }
        return res;
    }
}
