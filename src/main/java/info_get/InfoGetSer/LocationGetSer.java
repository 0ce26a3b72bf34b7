package info_get.InfoGetSer;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last known position of the device; null when there is none (or no permission).
 */
public enum LocationGetSer {
    /**
     * The single constant makes this a singleton created once by the JVM.
     */
    INSTANCE;

    public JSONObject getInfo(Context context) throws JSONException {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is asked, so a fix held only by GPS is not returned.
        Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Null covers both a missing service and no known position.
        if (location == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("latitude", location.getLatitude());
        json.put("longitude", location.getLongitude());
        return json;
    }
}
