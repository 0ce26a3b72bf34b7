/*
 * Adds the UI language code and the default time zone ID to a JSON object.
 */
package logo;

import android.content.Context;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本地信息
 *
 */
public class LocaleInfoCollector {
    /**
     * 获取本地信息
     */
    static void putLocaleInfo(Context context, JSONObject json) {

        String timeZone = TimeZone.getDefault().getID();
        // The language comes from the context's resource configuration and the time zone from the
        // JVM default. For example, this gives en and Europe/Berlin.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        try {
            json.put("language", language);
            json.put("timeZone",timeZone);
        } catch (JSONException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }

    }
}
