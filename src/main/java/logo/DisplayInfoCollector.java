/*
 * Adds screen resolution, density and the Android ID to a JSON object supplied by the caller.
 */
package logo;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取屏幕信息
 *
 */
public class DisplayInfoCollector {
    /**
     * 获取屏幕信息
     */
    static void putDisplayInfo(Context context, JSONObject json) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int density = dm.densityDpi;
        try {
            // Resolution is written height first. For example, a portrait 1080-wide screen gives
            // 1920*1080, and a JSON error here skips the puts after it.
            json.put("resolution", height + "*" + width);
            json.put("dpi", density);
            // Only JSONException is caught in this method. Other exceptions reach the caller,
            // which catches them per collector.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("android_id", androidId);
        } catch (JSONException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
    }
}
