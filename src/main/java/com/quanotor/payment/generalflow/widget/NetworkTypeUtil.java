package com.quanotor.payment.generalflow.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeUtil {
    /** The active network's type name (e.g. "WIFI", "MOBILE"), or "" when there is none. */
    public static String getNetworkType(Context context) {
        // Any failure, such as a null context or no permission to read the network state, gives
        // "".
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }
}
