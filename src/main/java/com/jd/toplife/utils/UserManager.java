/*
 * Builds the client description for the login SDK and keeps one lazily created login helper for
 * the process. getLoginHelper creates the helper on first use from createClientInfo, which gathers
 * app version, screen size, device key and hardware strings. getUser and getInstance return that
 * same helper. Device and SIM identifiers are read through TelephonyManager and fall back to empty
 * strings when unavailable.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jd.app.TLApp;

import com.jd.common.cache.PrefUtils;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.model.ClientInfo;

public class UserManager {

    /**
     * Holds the last ClientInfo built; each createClientInfo call replaces it.
     */
    private static ClientInfo clientInfo;

    private static WJLoginHelper loginHelper;

    /**
     * Returns a new ClientInfo on every call. Brand, model and product name are cut to 30
     * characters and stripped of spaces, e.g. "Model X 2" becomes "ModelX2".
     */
    public static synchronized ClientInfo createClientInfo() {
        clientInfo = new ClientInfo();
        clientInfo.setDwAppID((short) 333);
        clientInfo.setClientType("android");
        clientInfo.setOsVer(PhoneUtils.getOsVersion());
        clientInfo.setDwAppClientVer(PhoneUtils.getVersionName(TLApp.getTLApp()));
        clientInfo.setScreen(TLApp.screenWidth + "*" + TLApp.screenHeight);
        clientInfo.setAppName("toplife");
        clientInfo.setArea("SHA");
        clientInfo.setUuid(PhoneUtils.getDeviceKey(TLApp.getTLApp()));
        clientInfo.setDwGetSig(1);
        clientInfo.setDeviceId(getDeviceId());
        clientInfo.setSimSerialNumber(getSimSerialNumber());
        clientInfo.setDeviceBrand(truncate(Build.MANUFACTURER, 30).replaceAll(" ", ""));
        clientInfo.setDeviceModel(truncate(Build.MODEL, 30).replaceAll(" ", ""));
        clientInfo.setDeviceName(truncate(Build.PRODUCT, 30).replaceAll(" ", ""));
        clientInfo.setReserve("");
        return clientInfo;
    }

    /** The signed-in user's login helper (pin, A2, user info); the same as {@link #getLoginHelper()}. */
    public static WJLoginHelper getUser() {
        return getLoginHelper();
    }

    public static WJLoginHelper getInstance() {
        return getLoginHelper();
    }

    /**
     * Synchronized so concurrent first calls create only one helper. If building throws before the
     * helper is stored, a new helper with fixed client values is returned and not cached, so the
     * next call tries again. If setDevelop or createGuid throws after the assignment, later calls
     * return the stored helper.
     */
    public static synchronized WJLoginHelper getLoginHelper() {
        try {
            if (loginHelper == null) {
                Context ctxt = TLApp.getTLApp().getApplicationContext();

                ClientInfo clientInfo = createClientInfo();

                loginHelper = new WJLoginHelper(ctxt, clientInfo);
                loginHelper.setDevelop(0);
                // createGuid runs once, right after creation and before the helper is handed out.
                loginHelper.createGuid(); // 生成guid
            }
        } catch (Exception e) {
            e.printStackTrace();
            ClientInfo info = new ClientInfo();
            info.setDwAppID((short) 333);
            info.setClientType("android");
            info.setOsVer("1.0.0");
            info.setDwAppClientVer("1.0.0");
            info.setScreen(TLApp.screenWidth + "*" + TLApp.screenHeight);
            info.setAppName("toplife");
            info.setArea("SHA");
            info.setUuid("0_0");
            info.setDwGetSig(1);
            return new WJLoginHelper(TLApp.getTLApp().getApplicationContext(), info);
        }
        return loginHelper;
    }

    /** How the cart shows its products (1 or 2), as chosen in the settings. */
    public static void setCartProductMode(int mode) {
        PrefUtils.putInt("cartProductMode", mode);
    }

    public static void setDevelopMode(int develop) {
        if (loginHelper != null) {
            loginHelper.setDevelop(0);
        }
    }

    public static String getDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager telephonemanage = (TelephonyManager) TLApp.getTLApp().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may return null or throw, e.g. a SecurityException without the
            // phone-state permission; both cases give "".
            deviceId = telephonemanage.getDeviceId();
            if (deviceId == null)
                deviceId = "";
        } catch (Exception e) {
            deviceId = "";
        }

        return deviceId;
    }

    public static String getSimSerialNumber() {
        String deviceId = "";
        try {
            TelephonyManager telephonemanage = (TelephonyManager) TLApp.getTLApp().getSystemService(Context.TELEPHONY_SERVICE);
            // Same fallback for the SIM serial: null or any exception gives "".
            deviceId = telephonemanage.getSimSerialNumber();
            if (deviceId == null)
                deviceId = "";
        } catch (Exception e) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Cuts s to its first length characters; shorter strings and null are returned unchanged.
     */
    private static String truncate(String s, int length) {
        // 超过规定长度按长度截取
        try {
            if (s != null && s.length() > length) {
                return s.substring(0, length);
            }
        } catch (Exception e) {
        }
        return s;
    }

}
