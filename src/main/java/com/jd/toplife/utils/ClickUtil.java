/*
 * Debounces taps with one static timestamp shared by every caller of isFastClick, across all
 * buttons.
 */
package com.jd.toplife.utils;

public class ClickUtil {
    //最近一次点击按钮的时间
    private static long lastClickTime;

    /**
     * 判断用户是否双击按钮，连续两次点击同一个按钮，如果两次点击小于设定时间间隔，则会被认为时多余的操作
     * @return true为双击
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        long curClickInterval = time - lastClickTime;
        boolean bRetVal = curClickInterval <= 500;
        // Updated even on a fast click, so a run of rapid taps keeps counting as fast.
        lastClickTime = time;
        return bRetVal;
    }
}
