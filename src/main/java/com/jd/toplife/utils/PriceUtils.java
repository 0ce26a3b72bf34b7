/*
 * Formats prices for display and compares price strings. Each TextView setter returns at once for
 * a null view, and shows 暂无报价 for a non-empty price that contains a minus sign or equals 0.00;
 * otherwise it shows the text, often after a currency sign shrunk by a size span. formatPrice
 * works instead from a number divided by a scale. isLessThan extracts the first nonzero number
 * from each string through parsePrice and compares the two as BigDecimal.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceUtils {

    /**
     * 将 price 除以 scale 后格式化为千分位、两位小数的价格，price 不大于 0 时返回“暂无报价”
     *
     * @param price 原始价格
     * @param scale 除数（例如 341800 除以 100 得到 3418.00）
     * @return 格式化后的价格
     */
    public static String formatPrice(double price, int scale) {
        // Zero and negative prices return before the division, so scale is never applied to them.
        if (price <= 0) {
            return "暂无报价";
        }
        // Groups thousands and always keeps two decimals: 123456789 with scale 100 gives
        // 1,234,567.89.
        DecimalFormat df = new DecimalFormat(",###,##0.00");
        double value = price / scale;
        return df.format(value);
    }

    public static void setPriceText(TextView priceText, String price, boolean isShowUnit) {
        if (null == priceText) {
            return;
        }
        // Null, empty, the literal text null, any minus sign and exactly 0.00 all show 暂无报价. Any
        // other text is shown verbatim, with ¥ prepended only when isShowUnit is set.
        if (
                (!TextUtils.isEmpty(price)
                        && (price.contains("-") || "0.00".equals(price)))
                        || StringUtils.isNullOrEmpty(price)
                ) {
            priceText.setText("暂无报价");
        } else {
            if (isShowUnit) {
                priceText.setText("¥" + price);
            } else {
                priceText.setText(price);
            }
        }
    }

    public static void setPriceTextWithUnit(Context context, TextView priceText, String price,
                                            boolean isShowUnit, int size) {
        // A size of 0 falls back to 10 dp for the currency sign.
        if (size == 0) {
            size = 10;
        }

        if (null == priceText) {
            return;
        }

        // Besides the minus-sign and 0.00 cases, a price that already reads 暂无报价 keeps that text
        // instead of gaining a currency sign.
        if (
                (!TextUtils.isEmpty(price)
                        && (price.contains("-") || StringUtils.isNullOrEmpty(price)
                        || "0.00".equals(price) || "暂无报价".equals(price)))) {
            priceText.setText("暂无报价");
        } else {
            if (isShowUnit) {//显示 ¥ 时，¥ 与数字之间增加一个空格，并单独设置 ¥ 的字体大小
                // The span covers index 0 to 1 only, so the space and the digits keep the view's
                // own text size.
                priceText.setText(StringUtils.buildSizedText(context, "¥ " + price, 0, 1, size));
            } else {
                priceText.setText(price);
            }
        }
    }


    public static void setPriceSpanned(TextView priceText, String price) {
        if (null == priceText) {
            return;
        }
        if (!TextUtils.isEmpty(price)
                && (price.contains("-") || "0.00".equals(price))) {
            priceText.setText("暂无报价");
        } else {
            // BufferType.SPANNABLE is what lets getText be cast to Spannable. The 0.7 relative
            // span shrinks only the leading ￥ to 70% of the text size.
            priceText.setText("￥" + price, BufferType.SPANNABLE);
            Spannable span = (Spannable) priceText.getText();
            span.setSpan(new RelativeSizeSpan(0.7f), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void setPriceIntegerPart(TextView priceText, String price) {
        if (null == priceText) {
            return;
        }
        if (price == null || (!TextUtils.isEmpty(price)
                && (price.contains("-") || "0.00".equals(price)))) {
            priceText.setText("暂无报价");
        } else {
            String priceTemp = price;
            // Drops everything from the last dot onward, so 3418.50 shows as 3418; this truncates
            // rather than rounds, and a price with no dot is kept whole.
            if (price.lastIndexOf(".") != -1) {
                priceTemp = price.substring(0, price.lastIndexOf("."));
            }
            priceText.setText("￥" + priceTemp, BufferType.SPANNABLE);
            Spannable span = (Spannable) priceText.getText();
            span.setSpan(new RelativeSizeSpan(0.7f), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 比较两个价格，第一个小于第二个返回true，否则false
     */
    public static boolean isLessThan(String priceStr1, String priceStr2) {
        if (TextUtils.isEmpty(priceStr1) || TextUtils.isEmpty(priceStr2)) {
            return false;
        }

        // parsePrice returns null for text it cannot read, and a null on either side makes the
        // result false, as do equal prices.
        BigDecimal price1 = parsePrice(priceStr1);
        BigDecimal price2 = parsePrice(priceStr2);

        if (price1 != null && price2 != null) {
            if (price1.compareTo(price2) < 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Strips thousands commas, then takes the first regex match as the number. For example,
     * 1,234.50 becomes 1234.50 and ¥99 becomes 99. Returns null when nothing nonzero matches, as
     * for 0 or 0.00, or when BigDecimal rejects the matched text.
     */
    private static BigDecimal parsePrice(String priceStr) {

        BigDecimal price = null;

        try {
            priceStr = priceStr.replace(",", "");
            Pattern pattern;
            String priceStr1 = null;
            if (priceStr.contains(".")) {// 包含小数点
                //提取非0,小数中非0部分
                pattern = Pattern.compile("[1-9]\\d*.\\d*|0.\\d*[1-9]\\d*");
                Matcher matcher = pattern.matcher(priceStr);
                if (matcher.find()) {//是否有非0可匹配
                    priceStr1 = matcher.group();
                }

            } else {//整数
                // With no dot, the match is a nonzero-led integer, and a leading minus sign is
                // captured.
                pattern = Pattern.compile("-?[1-9]\\d*");
                Matcher matcher = pattern.matcher(priceStr);
                if (matcher.find()) {
                    priceStr1 = matcher.group();
                }
            }

            if (!TextUtils.isEmpty(priceStr1)) {
                price = new BigDecimal(priceStr1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return price;
    }

}
