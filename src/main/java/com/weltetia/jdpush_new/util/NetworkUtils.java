package com.weltetia.jdpush_new.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * @return 0 取不到网络信息，1 未连接，2 wifi，3 移动网络
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info;
        try {
            // Any failure here, a null context included, counts as no information and returns 0.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return 0;
        }
        if (info == null) {
            return 0;
        }
        // Networks that are connecting or suspended count as not connected and return 1.
        if (!info.isConnected()) {
            return 1;
        }
        // Every connected type other than wifi, ethernet included, returns 3.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 3;
    }
}
