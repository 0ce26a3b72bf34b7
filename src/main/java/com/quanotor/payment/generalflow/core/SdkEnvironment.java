/*
 * Holds the SDK's process-wide state in static fields: session values, keys, server base URLs,
 * screen metrics, app data kept across saved instance state, and device details such as IP, MAC,
 * IMSI and device id. initialize should run once with the Application. It passes the Application
 * to RunningEnvironment.init, then fills in the SIM serial number and MAC address; getMacAddress
 * returns null until it has run. acquireRef and releaseRef count users under one lock and call
 * onIdle when the count drops to zero. Most device lookups swallow failures and return an empty,
 * null or fixed value instead of throwing.
 */
package com.quanotor.payment.generalflow.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branorio.network.NetClient;
import com.quanotor.payment.generalflow.counter.entity.AccountInfo;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.EncryptUtil;
import com.talrinor.maframe.are.RunningEnvironment;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * <p>SDK运行环境管理</p>
 */
public class SdkEnvironment extends RunningEnvironment {
    public static String sessionId;

    public static String sessionCode;

    /** The SIM's subscriber id, sent along as the pay channel of web pages; empty when unknown. */
    public static String imsi = "";
    /**
     * SDK对外的Activity的上下文环境。
     */
    public static Activity currentActivity;
    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    /**
     * 屏幕高度
     */
    public static int screenHeight;

    /**
     * 屏幕密度
     */
    public static int screenDensity;

    public static String extraInfo;

    /**
     * Both keys start empty and are replaced together by initKey.
     */
    public static String cipherKey = "";
    public static String randomKey = "";

    /**
     * 当前IP
     */
    public final static String localIP = getLocalIp();

    /**
     * 模拟模式，如果为true，将不会真正的打开Activity网络连接，而是使用Mock数据模拟
     */
    public static boolean mockMode = false;

    public static boolean debugMode = true;

    public static String msBaseUrl = "https://ms.payment.example/service/";
    // 联调
    public static String testBaseUrl = "http://203.0.113.58:8004/service/";

    // 实名认证
    public static String realNameUrl = "https://gate.payment.example/account/realName/";
    //支付方式
    public static String payWayUrl = "https://gate.payment.example/account/payway/";

    // 服务器开发地址
    public static String devBaseUrl = "http://203.0.113.40:8011/service/";
    // 股份yunfront接口地址
    public static String frontBaseUrl = "http://front.payment.example/service/";//支付后台接入地址
    // 当前使用的URL
    public static String currentBaseUrl = msBaseUrl;

    // 备份的 URL
    public static String backupBaseUrl = msBaseUrl;

    public static String cacheDir = "";

    /**
     * 可以对外透传的参数
     */
    public static AppDataInfo appDataInfo = new AppDataInfo();

    //A1~A2证书拉取地址
    public static String certBaseUrl = "https://cert.payment.example/service/";

    // 设备ID
    private static String deviceName = "";
    // 设备token
    private static String deviceToken = "";

    /**
     * Null until setMacAddress runs, which initialize does with the result of resolveDeviceMac.
     */
    private static String macAddress = null;

    /**
     * Build.PRODUCT is read once, at class load; getProductModel returns this copy.
     */
    private static String productModel = Build.PRODUCT;

    private static AccountInfo accountInfo = null;

    /**
     * A cached pool reuses idle threads and creates new ones on demand without an upper limit;
     * callers reach it through getThreadPool.
     */
    private static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors
            .newCachedThreadPool();

    /**
     * A zero-length array used only as the monitor that guards refCount.
     */
    private static byte[] lock = new byte[0];

    /**
     * Counts acquireRef calls not yet matched by releaseRef; when releaseRef brings it to exactly
     * zero, onIdle runs.
     */
    private static int refCount = 0;

    // SIM卡序列号
    public static String serialNumber;

    ;

    /**
     * Returns the hardware address of the first interface whose name matches interfaceName,
     * ignoring case, or of the very first interface when interfaceName is null. The address is
     * written as uppercase hex pairs joined by colons. If the first interface checked has no
     * hardware address, it returns "" at once, as it also does when nothing matches or any
     * exception occurs. Only builds older than Gingerbread get null.
     */
    @SuppressLint("NewApi")
    public static String getMacAddressOfInterface(final String interfaceName) {
        // NetworkInterface.getHardwareAddress is available only from Gingerbread on, which is why
        // the NewApi lint warning is suppressed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            return null;

        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                // %02X pads each byte to two digits and treats negative bytes as unsigned, so
                // bytes 0x0A and 0xBC become "0A:BC:" before the trailing colon is removed.
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));

                // remove last ':'
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        return "";

    }

    /**
     * Each call must be paired with one releaseRef, or onIdle is never reached.
     */
    public static void acquireRef() {
        synchronized (lock) {
            refCount++;
        }
    }

    @SuppressLint("NewApi")
    public static void initialize(final Application app) {
        RunningEnvironment.init(app);

        // 获取SIM卡序列号
        try {
            // The lookup can throw, for example a SecurityException when the phone-state
            // permission is missing; serialNumber then stays null.
            serialNumber = CertificateCache.getSimSerialNumber(app);
        } catch (Exception e) {
        }
        // mockMode has to be set before initialize for NetClient to be put into mock mode; nothing
        // here turns it off again.
        if (mockMode) {
            NetClient.mock = true;
        }
        //获取MAC地址
        setMacAddress(resolveDeviceMac());
    }

    /**
     * Pairs with restoreAppData through the same APPDATA_INFO key.
     */
    public static void saveAppData(Bundle toSave) {
        toSave.putSerializable("APPDATA_INFO", appDataInfo);
    }

    public static void releaseRef() {
        synchronized (lock) {
            // onIdle runs while the lock is held, so it must not wait on another thread that calls
            // acquireRef or releaseRef.
            if (--refCount == 0) {
                onIdle();
            }
        }
    }

    public static void restoreAppData(Bundle savedInstanceState) {
        AppDataInfo temp =
                (AppDataInfo) savedInstanceState.getSerializable("APPDATA_INFO");
        // A bundle without the entry keeps the current appDataInfo rather than setting it to null.
        if (temp != null) {
            appDataInfo = temp;
        }
    }

    public static void setMacAddress(String macAddr) {
        macAddress = macAddr;
    }

    /**
     * Makes a fresh 11-character random string and stores its EncryptUtil.encrypt result in
     * cipherKey, so the two keys always change together.
     */
    public static void initKey() {
        randomKey = StringUtils.randomString(11);
        cipherKey = EncryptUtil.encrypt(randomKey);
    }

    public static void onIdle() {

    }

    public static boolean isNetworkAvailable() {
        // In mock mode the network is reported as available without any check.
        if (mockMode) {
            return true;
        } else {
            return RunningEnvironment.checkNetWork();
        }
    }

    public static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public static void shutdown() {
        onIdle();
    }

    /**
     * 获取设备的Mac地址
     */
    public static String resolveDeviceMac() {
        //获取wifi服务
        String macAddress = null;
        try {
            WifiManager wifiMan = (WifiManager) SdkEnvironment.sAppContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
        }

        // The fixed value 02:00:00:00:00:00 counts as unknown here, so the interface scan below
        // gets tried.
        if ("02:00:00:00:00:00".equals(macAddress)) {
            macAddress = null;
        }

        /**null为拿不到mac地址**/
        if (TextUtils.isEmpty(macAddress)) {
            // Tries wlan0 to wlan2, then eth0 to eth2, then any interface, and stops at the first
            // non-empty address.
            for (int i = 0; i < 3; i++) {
                macAddress = getMacAddressOfInterface("wlan" + i);
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(macAddress)) {
            for (int i = 0; i < 3; i++) {
                macAddress = getMacAddressOfInterface("eth" + i);
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacAddressOfInterface(null);
        }
        // AA:BB:CC:00:11:22 becomes AA-BB-CC-00-11-22. An empty result from the last scan stays
        // "", because only null is replaced below. The fixed fallback keeps its colons, because it
        // is set after this replacement.
        if (macAddress != null) {
            macAddress = macAddress.replace(":", "-");
        }
        if (macAddress == null) {
            macAddress = "02:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
     * there is none or enumeration fails; IPv6 addresses are skipped. localIP calls this once, at
     * class load, so later network changes don't reach that field.
     */
    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            System.err.print("error");
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, e.getMessage());
        }
        return null;
    }


    public static String getProductModel() {
        return productModel;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getDeviceId() {
        String deviceId = "";
        try {

            TelephonyManager tm = (TelephonyManager) SdkEnvironment.sAppContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Gives "" only when the lookup throws; a null returned by
            // TelephonyManager.getDeviceId, as when no id is available, is passed through
            // unchanged.
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getIMSI() {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) SdkEnvironment.sAppContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Same pattern as getDeviceId: "" on an exception, otherwise whatever getSubscriberId
            // returns, which may be null.
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
        }
        return subscriberId;
    }

    public static String getPackageName() {
        return SdkEnvironment.sAppContext.getPackageName();
    }


    public static String getVersionName() {
        String version = "";
        PackageInfo info = null;
        try {
            // Looks up the host app's own package; a failed lookup leaves the result as "".
            info = SdkEnvironment.sAppContext.getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 测试环境的 标志
     */
    public static boolean isDebuggable() {
        boolean debuggable = false;
        try {
            ApplicationInfo ai = sAppContext
                    .getApplicationInfo();
            // ANDing with FLAG_DEBUGGABLE gives a nonzero value only when the app is marked
            // debuggable, so the method returns true only in that case.
            debuggable = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, e.getMessage());
            e.printStackTrace();
        }
        return debuggable;
    }

}
