package com.jd.toplife.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jd.common.cache.ClientInfoUtil;
import com.jd.common.cache.DeviceIds;
import com.jd.common.cache.NetworkUtil;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.widget.ContactPopView;

/**
 * The phone's side: calling and mailing the service, the device's ids, the system and app
 * versions and the network ("WIFI" or the mobile network's name).
 */
public class PhoneUtils {

    /** Opens the dialler with the number filled in. */
    public static void dialPhone(Activity activity, String tel) {
        // A null tel opens the dialler with no number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (tel == null ? "" : tel)));
        // NEW_TASK keeps the dialler in its own task, apart from this activity's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void sendMail(Activity activity, String mail) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
        // The chooser lets the user pick the mail app each time.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static String getDeviceKey(Context context) {
        // This is the same uuid as DeviceUtils.getDeviceId, not the IMEI.
        return DeviceIds.getDeviceUuid(context);
    }

    /** The phone's IMEI, "" where it may not be read. */
    public static String getImei(Context context) {
        // getDeviceId throws SecurityException without phone-state permission. Any such case gives
        // "" instead.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        return ClientInfoUtil.getVersionName(context);
    }

    /**
     * Gives null when there is no connectivity service or no active network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        // Decided by NetworkUtil, not by activeNetwork as the checks below are, so the answers may
        // differ.
        return NetworkUtil.isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An available network may not be connected yet. isWifi and getNetworkType require a
        // connection.
        return info != null && info.isAvailable();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", the mobile network's name (e.g. "LTE") or "" without a network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected also gives "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
    }

    /** Contacts the service by its saved phone number (the call dialog). */
    public static void showContactPop(Activity activity) {
        // A null url makes the pop contact the service by phone.
        showContactPopAt(activity, null, null);
    }

    /** Contacts the service online at url, or by phone when url is empty. */
    public static void showContactPopWithPhone(Activity activity, String url) {
        showContactPopAt(activity, url, null);
    }

    /**
     * The contact pop (ShopActivity's too): the saved service phone ("tel"), the online
     * service at url; the cover is hidden when the pop is tapped.
     */
    public static void showContactPopAt(Activity activity, String url, View cover) {
        // "tel" is read from PrefUtils each time, so a newly saved number takes effect on the next
        // pop.
        ContactPopView popView = new ContactPopView(activity, PrefUtils.getString("tel"), cover);
        popView.setOnlineContactUrl(url);
        // The window is focusable, so it takes key events such as back while it is open.
        PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that outside touches and back can dismiss the window on older
        // Android versions.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
        window.setOutsideTouchable(true);
        // This method never shows the window itself. The pop is given it through setwin before
        // toPhoneOrWeb(url) is called.
        popView.setwin(window);
        popView.toPhoneOrWeb(url);
    }
}
