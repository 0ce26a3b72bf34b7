/*
 * Gathers device, network, location and app attributes from Android system services, settings,
 * network interfaces and the app's own SharedPreferences. Each getter returns an empty string, and
 * in a few cases null, instead of throwing when the context, a service, a permission or a value is
 * missing. The two location getters share one cached Location field, so whichever runs first fixes
 * the coordinates both report. The static getDataJson overloads build the upload payload from the
 * DeviceInfo returned by DataCollectUtil.initData and are synchronized on the class, so concurrent
 * calls run one at a time. saveSpHasCert and getSpHasCert communicate through the "spdata"
 * preference file.
 */
package com.jd.jr.risk.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jd.jr.risk.entity.DeviceInfo;
import com.jd.jr.risk.util.Base64Utils;
import com.jd.jr.risk.util.DataCollectUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectManager {
    /**
     * Every instance getter checks this for null first and returns its empty default, so a manager
     * built with a null context yields blank values instead of crashing.
     */
    private Context mAppContext;
    public String kPlatformKey="android";
    public String kOperationSystemKey="android";
    public String kOperationSystemVersionKey= Build.VERSION.RELEASE;
    /**
     * Joined as MANUFACTURER_BRAND_MODEL from the Build constants when the object is constructed.
     */
    public String kDeviceModelKey=Build.MANUFACTURER+"_"+Build.BRAND+"_"+Build.MODEL;
    public String kUploadTypeKey="1";

    /**
     * Location cache shared by getLatitude and getLongitude. Once one of them stores a fix, both
     * read from it on every later call and never query the LocationManager again.
     */
    private Location location;


    /**
     * Runs the MAC address lookup once during construction. Its return value is not stored in any
     * field.
     */
    public DataCollectManager(Context context){
        mAppContext=context;
        getMacAddress();
    }


    /**
     * Reads the hardware address of the named interface (or the first interface when the name is null).
     */
    @SuppressLint("NewApi")
    private String getMACAddress(String interfaceName) {
        String address = "";
        // Below Gingerbread the method returns null rather than "", which is why getMacAddress
        // checks for null before its final replace.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // With a name, interfaces that don't match it case-insensitively are skipped. With
                // null, the first interface in enumeration order is taken.
                if ((interfaceName != null)&&(!networkInterface.getName().equalsIgnoreCase(interfaceName))) continue;
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                // The first matching interface decides the result. If it has no hardware address,
                // "" is returned and no later interface is tried.
                if (hardwareAddress == null) return "";
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < hardwareAddress.length; j++) {
                    // Each byte becomes two uppercase hex digits and a colon. Formatter treats a
                    // negative byte as unsigned, so bytes {0x0A, (byte)0xFF} produce "0A:FF:".
                    builder.append(String.format("%02X:", new Object[] { Byte.valueOf(hardwareAddress[j])}));
                }
                // Drops the trailing colon, so "0A:FF:" becomes "0A:FF".
                if (builder.length() > 0) {
                    builder.deleteCharAt(-1 + builder.length());
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // Any failure while enumerating or reading interfaces, and also the case where no
            // interface matches, ends with "".
            return "";
        }
        return address;
    }


    /**
     * The caller's string is placed under both "visa" and "data". The device block is initData's
     * DeviceInfo JSON with an extra empty "fingerprints" key. A JSONException is printed and
     * leaves the result as "".
     */
    public static synchronized String getDataJson(Context context,String data) {
        String json = "";
        DeviceInfo deviceInfo = DataCollectUtil.initData(context.getApplicationContext());
        try {
            JSONObject jsonObject = new JSONObject().put("cert", "").put("visa", data).put("data", data).put("deviceInfo", deviceInfo.getJsonData().put("fingerprints", "")).put("type", "TDSDK_TYPE_FACE_PAY").put("invokeType", "1");
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null array skips the try block and returns "". Otherwise the bytes are Base64-encoded
     * without line breaks and passed through Base64Utils.StringToMD5, and that result is sent
     * under "data" with an empty "visa".
     */
    public static synchronized String getDataJson(Context context,byte[] bytes) {
        DeviceInfo deviceInfo = DataCollectUtil.initData(context.getApplicationContext());
        try {
            if ((bytes != null)) {
                String strBase64=Base64.encodeToString(bytes,Base64.NO_WRAP);
                String md5= Base64Utils.StringToMD5(strBase64);
                JSONObject jsonObject = new JSONObject().put("cert", "").put("visa", "").put("data", md5).put("deviceInfo", deviceInfo.getJsonData().put("fingerprints", "")).put("type", "TDSDK_TYPE_FACE_PAY").put("invokeType", "1");
                return jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }



    public String getAppId()
    {
        String appId = "";
        if (mAppContext == null) {
            return appId;
        }
        // Uses the package name as the app id, so it always matches the calling app's manifest
        // package.
        return mAppContext.getPackageName();
    }



    public String getAppName()
    {
        String appName = "";
        if (mAppContext == null) {
            return appName;
        }
        PackageManager packageManager = mAppContext.getPackageManager();
        if (packageManager == null) {
            return appName;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mAppContext.getPackageName(), 0);
            if (packageInfo == null) {
                return appName;
            }
            if (packageInfo.applicationInfo == null) {
                return appName;
            }
            // Loads the user-visible label through the PackageManager. If the package lookup
            // throws NameNotFoundException, the trace is printed and "" is returned.
            appName = packageInfo.applicationInfo.loadLabel(mAppContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }



    public String getClientVersion()
    {
        String version = "";
        if (mAppContext == null) {
            return version;
        }
        PackageManager packageManager = mAppContext.getPackageManager();
        if (packageManager == null) {
            return version;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mAppContext.getPackageName(), 0);
            if (packageInfo == null) {
                return version;
            }
            // Concatenating onto "" turns the integer versionCode into text, for example 42
            // becomes "42". The versionName is not used.
            version = version + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }





    public String getDensityDpi() {
        String densityDpi = "";
        if (mAppContext == null) {
            return densityDpi;
        }
        if (mAppContext.getResources() == null) {
            return densityDpi;
        }
        DisplayMetrics displayMetrics = mAppContext.getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return densityDpi;
        }
        // Same string conversion as getClientVersion, for example a density of 480 becomes "480".
        densityDpi = densityDpi + displayMetrics.densityDpi;
        return densityDpi;
    }



    public String getFCUUID()
    {
        String deviceId = "";

        if (mAppContext == null) {
            return deviceId;
        }

        // Exceptions from getDeviceId are swallowed, so a missing permission leaves deviceId at ""
        // or at whatever null the platform returned, which is normalised below.
        TelephonyManager telephonyManager = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
        }


        // The Android ID is read on every call, but it is only kept when both the device id and
        // the serial turn out empty.
        String fcuuid = Settings.Secure.getString(mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;

        if (deviceId == null) {
            deviceId = "";
        }

        if (serial == null) {
            serial = "";
        }

        if (fcuuid == null) {
            fcuuid = "";
        }

        // Falls back to the Android ID only when neither device id nor serial is available
        if ((!TextUtils.isEmpty(serial)) || (!TextUtils.isEmpty(deviceId))) {
            // For example, deviceId "" and serial "ABC" give "ABC", and an IMEI plus a serial give
            // the two joined with no separator.
            fcuuid = deviceId + serial;
        }

        return fcuuid;
    }



    public String getFile(String name, String key) {
        String value = "";
        try {
            if (mAppContext == null) {
                return value;
            }
            SharedPreferences preferences = mAppContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            // Missing files or keys give "". Any Throwable, including a stored value that is not a
            // String, is logged and also gives "".
            value = preferences.getString(key, "");
        } catch (Throwable throwable) {
            Log.e("orion", "getFileError");
            throwable.printStackTrace();
        }

        return value;
    }



    public String getImei() {
        String imei = "";
        if (mAppContext == null) {
            return imei;
        }
        TelephonyManager telephonyManager = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return imei;
        }
        try {
            // Exceptions such as a missing phone-state permission are swallowed and leave "". If
            // the platform returns null, null is returned.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }



    public String getImsi()
    {
        String imsi = "";
        if (mAppContext == null) {
            return imsi;
        }
        TelephonyManager telephonyManager = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return imsi;
        }
        try {
            // Same handling as getImei: failures give "", and a null subscriber id from the
            // platform is passed through unchanged.
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
        }
        return imsi;
    }



    public String getLanguage()
    {
        String language = "";
        if (mAppContext == null) {
            return language;
        }
        if ((mAppContext.getResources() == null) || (mAppContext.getResources().getConfiguration() == null)) {
            return language;
        }
        Locale locale = mAppContext.getResources().getConfiguration().locale;
        if (locale == null) {
            return language;
        }
        // Only the language code of the configuration locale is returned, for example "zh" or
        // "en", without the country.
        language = locale.getLanguage();
        return language;
    }



    public String getLatitude()
    {
        String latitude = "";
        // When a fix is already cached, no permission or provider check runs; the cached latitude
        // is returned directly.
        if (location !=null){
            latitude=location.getLatitude()+"";
        }else {
            if (mAppContext == null){
                return latitude;
            }


            PackageManager packageManager = mAppContext.getPackageManager();

            if (packageManager == null){
                return "";
            }

            // The fine-location permission is checked through PackageManager.checkPermission for
            // this package. Without it, the call logs and returns "" and caches nothing.
            boolean granted = PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, mAppContext.getPackageName());
            if (!granted) {
                Log.e("orion", "ACCESS_FINE_LOCATION refuse");
                return "";
            }
            LocationManager locationManager = (LocationManager)mAppContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null){
                latitude="";
            }else{
                try {
                    // When none of the GPS, network or passive providers is enabled, the method
                    // returns "" before any location is read.
                    if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) && (!locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)))
                        return "";

                } catch (SecurityException e) {
                    Log.e("orion", "SecurityException");
                    e.printStackTrace();
                    return "";
                }

                // Providers are tried in the order GPS, network, passive, and the first non-null
                // last-known fix is cached in the shared field. No new fix is requested; only
                // stored ones are read.
                if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else if (locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }

                if (location == null) {
                    latitude="";
                }else {
                    // The double is turned into text by concatenation, so 39.9 becomes "39.9".
                    latitude=location.getLatitude()+"";
                }
            }
        }
        return latitude;
    }



    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. IPv6-only
     * devices and a SocketException both give "".
     */
    public String getLocalIPAddress() {
        String ipAddress = "";
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
                Enumeration addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress)addresses.nextElement();
                    if ((address.isLoopbackAddress()) || (!(address instanceof Inet4Address))) continue;
                    return address.getHostAddress().toString();
                }
            }
        } catch (SocketException e) {
            System.err.print("error");
        }

        return ipAddress;
    }



    public String getLongitude()
    {
        String longitude = "";
        // Shares the cache with getLatitude, so after either getter has found a fix, both
        // coordinates come from that same Location.
        if (location !=null){
            longitude=location.getLongitude()+"";
        }else {

            if (mAppContext == null){
                return longitude;
            }


            PackageManager packageManager = mAppContext.getPackageManager();

            if (packageManager == null){
                return "";
            }

            boolean granted = PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, mAppContext.getPackageName());
            if (!granted) {
                Log.e("orion", "ACCESS_FINE_LOCATION refuse");
                return "";
            }
            LocationManager locationManager = (LocationManager)mAppContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null){
                longitude="";
            }else{
                try {
                    if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) && (!locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)))
                        return "";

                } catch (SecurityException e) {
                    Log.e("orion", "SecurityException");
                    e.printStackTrace();
                    return "";
                }

                if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else if (locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }

                if (location == null) {
                    longitude="";
                }else {
                    longitude=location.getLongitude()+"";
                }
            }
        }
        return longitude;
    }


    public String getMacAddress()
    {
        String macAddress = "";


        if (mAppContext == null) {
            return macAddress;
        }



        // From here on a null result is possible. Only the pre-Gingerbread path of getMACAddress
        // keeps it null to the end.
        macAddress = null;

        try {
            WifiManager wifiManager = (WifiManager)mAppContext.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = null;

            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null)
                    macAddress = wifiInfo.getMacAddress();
                // Newer Android releases report this fixed value from WifiInfo instead of the real
                // address, so it is treated as absent and the interface fallbacks below run.
                if ("02:00:00:00:00:00".equals(macAddress))
                    macAddress = null;
            }
        } catch (Exception e) {
        }


        // Fall back to reading the address from wlan0-2, then eth0-2, then any interface
        if (TextUtils.isEmpty(macAddress)) {
            for (int i = 0; i < 3; i++) {
                macAddress = getMACAddress("wlan" + i);
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            for (int j = 0; j < 3; j++) {
                macAddress = getMACAddress("eth" + j);
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMACAddress(null);
        }

        // The colon form from either source becomes the dash form, for example "0A:1B:2C" becomes
        // "0A-1B-2C". A null result is returned unchanged.
        if (macAddress != null) {
            macAddress = macAddress.replace(":", "-");
        }

        return macAddress;
    }


    public String getNetworkType()
    {
        String networkType = "";
        if (mAppContext == null) {
            return networkType;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return networkType;
        }
        // Without an active, connected network the result is "".
        NetworkInfo networkInfo = ((ConnectivityManager)mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if ((networkInfo == null) || (!networkInfo.isConnected())) {
            return networkType;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Starts from the subtype name so the default branch can classify unlisted subtypes by
            // name. For example, "TD-SCDMA" maps to "3G", while a name not in any list is returned
            // as it is.
            networkType = networkInfo.getSubtypeName();
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = "4G";
                    break;
                default:
                    // The name check is case-insensitive, so "wcdma" also maps to "3G".
                    if ((networkType.equalsIgnoreCase("TD-SCDMA")) || (networkType.equalsIgnoreCase("WCDMA")) || (networkType.equalsIgnoreCase("CDMA2000")))
                        networkType = "3G";
                    break;
            }
        }
        else {
            // Connection types other than Wi-Fi and mobile, such as Ethernet, give "".
            networkType = "";
        }
        return networkType;
    }



    public String getOs()
    {
        // Returns the primary CPU ABI, not an operating-system name.
        return Build.CPU_ABI;
    }



    public String getRandomUUID()
    {
        String randomUuid = "";

        // A new random UUID is made on every call, so the value differs each time and is not
        // persisted.
        UUID uuid = UUID.randomUUID();
        if (uuid != null) {
            randomUuid = uuid.toString();
        }

        return randomUuid;
    }



    public String getResolution()
    {
        String resolution = "";
        if (mAppContext == null) {
            return resolution;
        }
        if (mAppContext.getResources() == null) {
            return resolution;
        }
        DisplayMetrics displayMetrics = mAppContext.getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return resolution;
        }
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int densityDpi = displayMetrics.densityDpi;

        // Width and height are joined with "*" in the current orientation, for example 1080 and
        // 1920 give "1080*1920". The densityDpi read above does not affect the result.
        resolution = resolution + width + "*" + height;
        return resolution;
    }



    public String getSDKVersion()
    {
        // Fixed identifier returned regardless of device or context.
        return "TD02";
    }



    public String getSpHasCert()
    {
        String hasCert = "";
        if (mAppContext == null) {
            return hasCert;
        }
        // A missing or empty stored value is reported as "0". Only saveSpHasCert writes this key,
        // and it writes "1".
        hasCert = getFile("spdata", "cert");
        if (TextUtils.isEmpty(hasCert)) {
            hasCert = "0";
        }
        return hasCert;
    }


    public String getTimeZone()
    {
        // Returns the default zone's ID string, for example "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }



    public boolean isBluestacks()
    {
        // An os.version containing "x86" returns true at once, before any telephony or model
        // check.
        String osVersion = System.getProperty("os.version");
        boolean isSdkModel;
        if ((osVersion != null) && (osVersion.contains("x86"))) {
            return true;
        }

        if (mAppContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = null;
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (Exception e) {
                }
                // A non-empty device id alone decides the result: true only for fifteen zeros,
                // compared case-insensitively. In that case the model check below is skipped.
                if (!TextUtils.isEmpty(deviceId)) {
                    return "000000000000000".equalsIgnoreCase(deviceId);
                }
            }
        }
        // Reached only when there is no context, no telephony service, or an empty device id. The
        // model must then be exactly "sdk" or "google_sdk".
        isSdkModel = Build.MODEL.equals("sdk");
        return (isSdkModel || Build.MODEL.equals("google_sdk"));
    }


    public void saveFile(String name, String key, String value)
    {
        if (mAppContext == null) {
            return;
        }
        // commit writes synchronously on the calling thread and returns only after the value is
        // stored, so a getFile call that follows sees the new value.
        mAppContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }



    public void saveSpHasCert()
    {
        if (mAppContext == null) {
            return;
        }
        // Marks the certificate flag that getSpHasCert reads, so after this call it reports "1"
        // instead of "0".
        saveFile("spdata", "cert", "1");
    }



}
