package com.jd.app;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide switches and the shop's web page addresses that shares point to.
 */
public class AppConfig {
    /** Weekday number (1 Monday ... 7 Sunday) to its Chinese numeral. */
    public static final Map<Integer, String> CHINESE_NUMERALS = new HashMap<Integer, String>();

    static {
        // Day i + 1 gets numerals[i]: 1 gives 一 and 7 gives 日.
        String[] numerals = {"一", "二", "三", "四", "五", "六", "日"};
        for (int i = 0; i < numerals.length; i++) {
            CHINESE_NUMERALS.put(i + 1, numerals[i]);
        }
    }

    /**
     * Each prefix ends with its query key. The sku or id is appended as it is.
     */
    public static final String itemUrlPrefix = "https://m.shop.example/item.html?sku=";
    public static final String venderUrlPrefix = "https://m.shop.example/vender.html?id=";
    public static final String subShopUrlPrefix = "https://m.shop.example/subShop.html?id=";

    /** A page the main screen opens when it shows, -1 for none. */
    public static int selectedTabIndex = -1;
    public static boolean pendingCouponPopup = false;
    public static boolean pageType = false;
    public static boolean isProduction = true;
    public static boolean advEnabled = false;
    public static boolean homeAdvShown = false;
    public static boolean productDetailAdvShown = false;
    public static boolean realOrderDetailAdvShown = false;
    public static boolean shopAdvShown = false;
}
