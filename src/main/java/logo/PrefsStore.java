/*
 * Thin helpers over the private "jdlogo" SharedPreferences file, holding the cached device id and
 * a global on/off switch; every write commits synchronously.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("jdlogo", Context.MODE_PRIVATE);
    }

    static void saveInt(Context context,String key,int value){
        getPrefs(context).edit().putInt(key, value).commit();
    }

    static int getInt(Context context,String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    static String getString(Context context, String key) {
        // Missing keys read as "", which callers such as DeviceIdProvider treat as absent.
        return getPrefs(context).getString(key, "");
    }

    static boolean saveString(Context context,String key, String val){
        return getPrefs(context).edit().putString(key, val).commit();
    }

    public static String getDeviceId(Context context) {
        return getString(context, "device_id");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        saveString(context, "device_id", deviceId);
    }

    public static boolean isGlobalSwitchOn(Context context) {
        // Unset reads as on, since the default is 1; any stored value other than 1 means off.
        return getInt(context,"switch_global",1)==1;
    }

    public static void setGlobalSwitch(Context context, int onoff) {
        saveInt(context,"switch_global",onoff);
    }
}
