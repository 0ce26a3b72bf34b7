package info_get.InfoGetSer;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Wi-Fi network the device is on: its name, its access point and its signal; null without Wi-Fi.
 */
public enum WIFIGetSer {
    /**
     * The single constant makes this a singleton created once by the JVM.
     */
    INSTANCE;

    public JSONObject getInfo(Context context) throws JSONException {
        // The Wi-Fi service is taken from the application context, so no Activity is held through
        // it.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("ssid", info.getSSID());
        json.put("bssid", info.getBSSID());
        // RSSI is the signal strength in dBm.
        json.put("rssi", info.getRssi());
        return json;
    }
}
