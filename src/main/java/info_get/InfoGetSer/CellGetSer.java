package info_get.InfoGetSer;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mobile network the device is on: operator code and name, and the SIM's country.
 */
public enum CellGetSer {
    /**
     * The single constant makes this a singleton created once by the JVM.
     */
    INSTANCE;

    public JSONObject getInfo(Context context) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the caller gets null, not an empty object.
        if (tm == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // The operator is the numeric country-and-network code of the network the device is on.
        json.put("operator", tm.getNetworkOperator());
        json.put("operatorName", tm.getNetworkOperatorName());
        json.put("simCountry", tm.getSimCountryIso());
        return json;
    }
}
