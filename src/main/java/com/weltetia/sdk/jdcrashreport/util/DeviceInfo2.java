package com.weltetia.sdk.jdcrashreport.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.weltetia.sdk.jdcrashreport.ContextHolder;

import java.util.UUID;

/**
 * 上报参数里的设备信息
 */
class DeviceInfo2 {

    /**
     * "none" when there is no connected network, and "unknown" on any failure.
     */
    static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextHolder.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // A mobile network gives its subtype name, such as "LTE", which may be empty.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
        } catch (Throwable e) {
            return "unknown";
        }
    }

    static String getBrand() {
        return Build.BRAND;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    static String getScreen() {
        DisplayMetrics dm = ContextHolder.getContext().getResources().getDisplayMetrics();
        // Height comes first: a portrait screen 1080 wide and 2340 tall gives "2340*1080".
        return dm.heightPixels + "*" + dm.widthPixels;
    }

    /**
     * 首次生成后保存在本地，之后不变
     */
    static String getUuid() {
        // The id lives in the "crash_sp" preferences, so clearing app data makes a new one.
        SharedPreferences sp = ContextHolder.getContext().getSharedPreferences("crash_sp", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply saves in the background, but later reads in this process already see the new
            // value.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
