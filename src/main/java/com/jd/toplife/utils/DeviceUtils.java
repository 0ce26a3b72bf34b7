package com.jd.toplife.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jd.common.cache.ClientInfoUtil;
import com.jd.common.cache.DeviceIds;

/**
 * Facts of the device and the app on it (model, device id, app version, screen size), dp to
 * pixels and the soft keyboard.
 */
public class DeviceUtils {

    /**
     * These aliases all use DensityUtils.dpToPx and round the same way.
     */
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /**
     * This takes an int dp, and its arguments come in the opposite order to dp2px.
     */
    public static int dpToPx(int dp, Context context) {
        return DensityUtils.dpToPx(context, dp);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }

    public static String getVersionName(Context context) {
        return ClientInfoUtil.getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * This is the same uuid as PhoneUtils.getDeviceKey and the "uuid" request header field.
     */
    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceUuid(context);
    }

    public static String getDeviceUniqueId(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * context is not used. The result always equals getDeviceModel().
     */
    public static String getModel(Context context) {
        return getDeviceModel();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view leaves the keyboard as it is.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Gives false when the input method service can't be had.
        return imm != null && imm.isActive();
    }
}
