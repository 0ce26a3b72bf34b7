package com.branorio.common.bury.commonutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the bury report's device section. Each probe returns "" when the device does
 * not tell (no permission, no service).
 */
public class JDCommonDeviceUtil {

    public static String getIMSI(Context context) {
        // Returns "" when there is no telephony service, the id is null, or any exception is
        // thrown, such as a missing permission.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // Takes WifiManager from the application context, as Android requires, so no Activity
            // leaks.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalIpAddress() {
        try {
            // The first non-loopback IPv4 address in interface order wins; IPv6 addresses are
            // skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Only this probe logs its failure; the others return "" quietly.
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "ip:" + e.getMessage());
        }
        // Also "" when no interface has a non-loopback IPv4 address.
        return "";
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Returns "none" when offline, which differs from the "" this method returns on an
            // exception.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Wi-Fi gets a fixed lowercase name; other types keep the platform's type name, such
            // as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /** "longitude,latitude" of the last known position, or "" when there is none. */
    public static String LocationCoordinate(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reads only the network provider's cached fix; no new fix is requested.
            Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Longitude comes first, e.g. "116.4,39.9".
            return location == null ? "" : location.getLongitude() + "," + location.getLatitude();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        // Not guarded: a null context throws here, unlike the other probes.
        return context.getPackageName();
    }

    public static String getClientVersionName(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package info only; an unknown package gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
