package logo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network section of the device info: the kind of network and the mobile operator.
 */
class NetworkInfoHelper {

    static void populateNetworkInfo(Context context, JSONObject json) throws JSONException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Gives "none" when there is no connection, where NetworkUtils gives an empty string.
        String type = info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
        json.put("networkType", type);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name can be empty when the device is not registered on a network; a missing
        // telephony service also gives an empty string.
        json.put("carrier", tm == null ? "" : tm.getNetworkOperatorName());
    }
}
