/*
 * Gathers app, system, network, telephony and hardware attributes from an Android Context into a
 * DeviceInfo, and derives a device id from a subset of them. collect creates a collector bound to
 * the application context and reads the values that feed DeviceIdGenerator once into locals. It
 * then fills each DeviceInfo field from one getter and passes the same cached values to the id
 * generator, so the stored fields and the id always agree. Getters return "" or a placeholder
 * instead of propagating most failures. JSON-producing helpers are stringified, and any Throwable
 * they raise leaves the field empty.
 */
package info_get;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import info_get.InfoGetModel.DeviceInfo;
import info_get.InfoGetSer.CPUGetSer;
import info_get.InfoGetSer.CellGetSer;
import info_get.InfoGetSer.LocationGetSer;
import info_get.InfoGetSer.OtherHardwareGetSer;
import info_get.InfoGetSer.WIFIGetSer;
import com.jd.jr.risk.tools.VirtualMachineDetect;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The constructor fills these fields once from Build constants. collect copies platform,
 * deviceType, uploadType and osVersion directly without further computation.
 */
public class DeviceInfoCollector {
    private String platform;
    private String osName;
    private String osVersion;
    private String deviceType;
    private String uploadType;
    private Context appContext;
    public static boolean enabled = true;

    /**
     * Returns null for a null context. Otherwise it returns a fully populated DeviceInfo, with
     * each field filled by its own getter call.
     */
    public static DeviceInfo collect(Context context){
         if(context == null){
             return null;
         }

        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
        DeviceInfo deviceInfo = new DeviceInfo();

        // Cache raw values needed for deviceId computation
        String androidId = deviceInfoCollector.getAndroidId();
        // The getters below are read once because each value goes into both a DeviceInfo field and
        // generateDeviceId. Calling them again could return different results, for example the MAC
        // fallback chain.
        String imei = deviceInfoCollector.getImei();
        String mac = deviceInfoCollector.getMacAddress();
        String isRoot = deviceInfoCollector.getIsRoot();
        String serial = deviceInfoCollector.getSerial();
        int virtualMachine = deviceInfoCollector.getVirtualMachineStatus();

        deviceInfo.setSerial(serial);
        deviceInfo.setAppId(deviceInfoCollector.getAppId());
        deviceInfo.setAppName(deviceInfoCollector.getAppName());
        deviceInfo.setAppVersion(deviceInfoCollector.getAppVersion());
        deviceInfo.setDeviceType(deviceInfoCollector.deviceType);
        deviceInfo.setFcuuid(deviceInfoCollector.getFcuuid());
        deviceInfo.setLanguage(deviceInfoCollector.getLanguage());
        deviceInfo.setLocalIp(deviceInfoCollector.getLocalIp());
        deviceInfo.setNetworkType(deviceInfoCollector.getNetworkType());
        deviceInfo.setPlatform(deviceInfoCollector.platform);
        deviceInfo.setResolution(deviceInfoCollector.getResolution());
        deviceInfo.setSdkVersion(deviceInfoCollector.getSdkVersion());
        deviceInfo.setTimeZone(deviceInfoCollector.getTimeZone());
        deviceInfo.setUploadType(deviceInfoCollector.uploadType);
        // getUuid creates a new random UUID on every call, so this field differs on every collect.
        deviceInfo.setUuid(deviceInfoCollector.getUuid());
        deviceInfo.setOsVersion(deviceInfoCollector.osVersion);

        deviceInfo.setMac(mac);
        deviceInfo.setImei(imei);
        deviceInfo.setImsi(deviceInfoCollector.getImsi());
        deviceInfo.setOs(deviceInfoCollector.getOs());
        deviceInfo.setAndroidId(androidId);
        deviceInfo.setIsRoot(isRoot);
        // The raw integer score is stored as text. The letter it maps to appears only inside the
        // device id.
        deviceInfo.setIsVirtualMachine(""+virtualMachine);

        deviceInfo.setCellInfo(deviceInfoCollector.getCellInfo());
        deviceInfo.setCpuInfo(deviceInfoCollector.getCpuInfo());
        deviceInfo.setLocation(deviceInfoCollector.getLocation());
        deviceInfo.setWifiInfo(deviceInfoCollector.getWifiInfo());
        deviceInfo.setOtherHardwareInfo(deviceInfoCollector.getOtherHardwareInfo());

        // Built last, from the cached locals, so the id reflects the exact values stored in mac,
        // imei, androidId, isRoot and the serial field.
        deviceInfo.setDeviceId(DeviceIdGenerator.generateDeviceId(androidId, mac, imei, serial, isRoot, virtualMachine));

        return deviceInfo;
    }

    public DeviceInfoCollector(final Context context){

        platform = "android";
        osName = "android";
        osVersion = Build.VERSION.RELEASE;
        deviceType = Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL;
        uploadType = "1";

        // Holding the application context rather than the caller's context keeps the collector
        // from retaining an Activity.
        appContext = context.getApplicationContext();

        // The returned MAC is discarded here. collect calls getMacAddress again and uses that
        // result.
        getMacAddress();
    }

    private String getAppId() {
        // The package name serves as the app id. An empty string is returned when no context is
        // held.
        if (appContext == null) {
            return "";
        }
        return appContext.getPackageName();
    }

    private String getAppName() {
        String result = "";

        if (appContext == null) {
            return "";
        }

        PackageManager pm = appContext.getPackageManager();
        try {
            if (pm == null) {
                return result;
            }
            // NameNotFoundException for this app's own package is caught, and an empty name is
            // returned.
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
            if (packageInfo == null) {
                return result;
            }
            if (packageInfo.applicationInfo == null) {
                return result;
            }
            return packageInfo.applicationInfo.loadLabel(appContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getAppVersion() {
        String result = "";

        if (appContext == null) {
            return "";
        }
        PackageManager pm = appContext.getPackageManager();
        try {

            if (pm == null) {
                return result;
            }
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);

            if (packageInfo == null) {
                return result;
            }

            // The integer versionCode is reported, not the versionName string. For example, code
            // 42 becomes "42".
            return packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getResolution() {
        String result = "";
        if (appContext == null) {
            return result;
        }
        if(appContext.getResources() == null) {
            return result;
        }
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        if(metrics == null) {
            return result;
        }
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        int density = metrics.densityDpi;
        // Formatted as width*height in pixels, for example "1080*1920". The density value is read
        // but not included.
        result = w + "*" + h;
        return result;
    }

    private String getNetworkType() {
        String result = "";
        if(appContext == null){
            return result;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null){
            return result;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing or disconnected active network yields "". Network types other than Wi-Fi and
        // mobile also stay "".
        if(networkInfo != null && networkInfo.isConnected()){
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                result = "wifi";
            }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                // The subtype name is the starting value, so unmapped subtypes report their own
                // name, such as "NR".
                result = networkInfo.getSubtypeName();
                switch (networkInfo.getSubtype()){
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        result = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        result = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = "4G";
                        break;
                    default:
                        // case 17 TDSCDMA, case 18 IWLAN
                        if(result.equalsIgnoreCase("TD-SCDMA") || result.equalsIgnoreCase("WCDMA") || result.equalsIgnoreCase("CDMA2000")){
                            result = "3G";
                        }
                }
            }
        }
        return result;
    }

    private String getLocalIp() {
        String result = "";

        try {
            Enumeration<NetworkInterface> infos = NetworkInterface.getNetworkInterfaces();
            while (infos.hasMoreElements()){
                NetworkInterface networkInterface = infos.nextElement();

                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()){
                    InetAddress inetAddress = addresses.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order.
                    // IPv6 addresses are skipped, and "" means none was found.
                    if (inetAddress.isLoopbackAddress() == false && inetAddress instanceof Inet4Address){
                        result = inetAddress.getHostAddress().toString();
                        return result;
                    }
                }
            }
        } catch (SocketException e) {
            System.err.print("error");
        }

        return result;
    }

    private  String getMacAddress() {
        if (appContext == null) {
            return "";
        }

        String macAddr = null;
        try {
            WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (null != wifiMgr) {
                wifiInfo = wifiMgr.getConnectionInfo();
            }
            if (null != wifiInfo) {
                macAddr = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {

        }
        // Wi-Fi can report "02:00:00:00:00:00" instead of a real address, so that value is treated
        // like an empty one. The method then reads wlan0 to wlan2 directly, stopping at the first
        // non-empty result.
        if (TextUtils.isEmpty(macAddr) || macAddr.equals("02:00:00:00:00:00")) {
            for(int i = 0;i < 3;i++){ // Try wlan0 - wlan2
                macAddr = readMacAddress("wlan"+i);
                if(!TextUtils.isEmpty(macAddr)){
                    break;
                }
            }
        }

        // Tried only if the wlan interfaces gave nothing usable. eth0 to eth2 are probed in the
        // same way.
        if (TextUtils.isEmpty(macAddr) || macAddr.equals("02:00:00:00:00:00")) {
            for(int i = 0;i < 3;i++){ // Try eth0 -eth2
                macAddr = readMacAddress("eth"+i);
                if(!TextUtils.isEmpty(macAddr)){
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(macAddr) || macAddr.equals("02:00:00:00:00:00")) {
            // Passing null makes readMacAddress return the address of the first interface in the
            // list, whatever its name.
            macAddr = readMacAddress(null);
        }

        if(macAddr != null){
            // Colons become dashes, for example "0A:1B:..." becomes "0A-1B-...". DeviceIdGenerator
            // strips dashes again, and DeviceInfo stores this dashed form.
            macAddr = macAddr.replace(":","-");
        }

        return macAddr;
    }

    @SuppressLint("NewApi")
    private String readMacAddress(String networkName) {
        // Returns null below API 9. NetworkInterface.getHardwareAddress is only used from API 9
        // onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // With a name given, only the first interface with that name, compared
                // case-insensitively, is examined. Its result is returned even when its hardware
                // address is missing.
                if (networkName != null && !nif.getName().equalsIgnoreCase(networkName)) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is written as two uppercase hex digits followed by a colon, for
                    // example bytes 0x0A, 0x1B give "0A:1B:". The trailing colon is removed below.
                    builder.append(String.format("%02X:",b));
                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {

        }
        // Reached when no interface matches or any exception occurs. The empty string lets the
        // caller try its next fallback.
        return "";
    }

    private String getUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid != null ? uuid.toString() : "";
    }

    /**
     * Prefers IMEI concatenated with the serial and falls back to the Android ID. For example,
     * IMEI "" and serial "ABC" give "ABC", and both empty give the Android ID or "".
     */
    private String getFcuuid() {
        if (appContext == null) {
            return "";
        }

        String imei = "";
        String serialno = "";
        String androidID = "";

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            try {
                // The IMEI read can throw, for example without phone-state permission. It is
                // swallowed, and the IMEI stays "".
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {

            }
        }

        androidID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        serialno = Build.SERIAL;

        if (imei == null) {
            imei = "";
        }
        if (serialno == null) {
            serialno = "";
        }
        if (androidID == null) {
            androidID = "";
        }

        if (!TextUtils.isEmpty(serialno) || !TextUtils.isEmpty(imei)) {
            androidID = imei + serialno;
        }

        return androidID;
    }

    private String getTimeZone() {
        // Reports the default time zone ID, such as "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    private String getLanguage() {
        String result = "";
        if(appContext == null){
            return result;
        }
        if(appContext.getResources() == null) {
            return result;
        }
        if(appContext.getResources().getConfiguration() == null){
            return result;
        }
        // Only the language code of the configuration locale is returned, for example "en" and not
        // "en_US".
        Locale locale = appContext.getResources().getConfiguration().locale;
        if(locale != null){
            result = locale.getLanguage();
        }

        return result;
    }

    private String getSdkVersion(){
        return "1.0";
    }

    private String getImei(){
        if(appContext == null){
            return "";
        }
        TelephonyManager telManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager == null){
            return "";
        }

        String imei = "";
        try {
            imei = telManager.getDeviceId();
        }catch (Exception e) {}

        // A null or empty IMEI becomes fifteen zeros, which DeviceIdGenerator classifies as status
        // 'B'.
        if(imei == null || imei.length() < 1){
            imei = "000000000000000";
        }

        return imei;
    }

    private String getImsi(){
        if(appContext == null){
            return "";
        }

        String imsi = "";
        TelephonyManager telManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager == null){
            return imsi;
        }

        try {
            imsi = telManager.getSubscriberId();
        }catch (Exception e) {}

        // This can still be null if getSubscriberId returns null. No placeholder is substituted
        // here.
        return imsi;
    }

    private String getOs(){
        // Build.CPU_ABI is the primary ABI string, for example "arm64-v8a", which is reported as
        // the os field.
        return Build.CPU_ABI;
    }

    private String getIsRoot(){
        // Becomes "unknown" if RootChecker throws. DeviceIdGenerator maps that value to 'U'.
        String result = "unknown";
        try{
            result = RootChecker.isRooted() ? "true" : "false";
        }catch (Throwable e) {
        }
        return result;
    }

    private int getVirtualMachineStatus(){
        // If detection throws, the fallback of 99 stays. DeviceIdGenerator maps 99 to 'U'.
        int result = 99;

        try{
            result = VirtualMachineDetect.INSTANT.check(appContext);
        }catch (Throwable e) {
        }
        return result;
    }

    private String getAndroidId(){

        String result = "";

        try{
            result = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ID becomes sixteen zeros, as do all failures below, including a null
            // appContext. This keeps the value non-null for the generator.
            if(result == null || result.length() < 1){
                result = "0000000000000000";
            }
        }catch (Throwable e) {
            result = "0000000000000000";
        }

        return result;
    }

    private String getSerial(){


        String result = "";

        try{
            // Build.SERIAL is returned as is. DeviceIdGenerator uppercases it into the fourth
            // dash-separated field.
            result = Build.SERIAL;
        }catch (Throwable e) {
        }
        return result;
    }
    private String getCpuInfo(){
        String result = "";
        try{
            // Any Throwable, such as a JSON or permission failure, leaves the result "". The four
            // getters below follow the same pattern.
            JSONObject info = CPUGetSer.INSTANCE.getInfo();

            if(info != null){
                result = info.toString();
            }
        }catch (Throwable e) {

        }

        return result;

    }
    private String getWifiInfo(){
        String result = "";
        try{
            // This helper takes the context, unlike the CPU and other-hardware helpers.
            JSONObject info = WIFIGetSer.INSTANCE.getInfo(appContext);

            if(info != null){
                result = info.toString();
            }
        }catch (Throwable e) {

        }

        return result;
    }
    private String getOtherHardwareInfo(){
        String result = "";
        try{
            JSONObject info = OtherHardwareGetSer.INSTANCE.getInfo();

            if(info != null){
                result = info.toString();
            }
        }catch (Throwable e) {

        }

        return result;
    }
    private String getLocation(){
        String result = "";
        try{
            // A null JSONObject is also reported as "", the same as a thrown error.
            JSONObject info = LocationGetSer.INSTANCE.getInfo(appContext);

            if(info != null){
                result = info.toString();
            }
        }catch (Throwable e) {

        }

        return result;
    }
    private String getCellInfo(){
        String result = "";
        try{
            // Returns info.toString() for a non-null result, otherwise "".
            JSONObject info = CellGetSer.INSTANCE.getInfo(appContext);

            if(info != null){
                result = info.toString();
            }
        }catch (Throwable e) {

        }

        return result;
    }
}
