/*
 * Copies string-keyed maps into JsonObjectWrapper objects, one entry per key; both methods return
 * null for a null map and also when a put throws JSONException, so callers cannot tell those two
 * cases apart.
 */
package com.jd.toplife.api;

import com.jd.common.cache.JsonObjectWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapUtil {

    /**
     * Map转成JSon
     */
    public static JsonObjectWrapper mapToJson(Map<String, String> map) {
        JsonObjectWrapper jsonObject = null;
        if (map == null) {
            return null;
        } else {
            try {
                jsonObject = new JsonObjectWrapper();
                // Each key is looked up again with map.get; an empty map yields an empty object,
                // not null.
                for (String key : map.keySet()) {
                    jsonObject.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }

        return jsonObject;
    }

    public static JsonObjectWrapper mapToJsonObject(HashMap<String, Object> map) {
        JsonObjectWrapper jsonObject = null;
        if (map == null) {
            return null;
        } else {
            try {
                jsonObject = new JsonObjectWrapper();
                JSONObject jsonObject1 = new JSONObject();
                for (String key : map.keySet()) {
                    jsonObject.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Dropping the half-filled object means a caller never receives a partial copy.
                jsonObject = null;
            }
        }
        return jsonObject;
    }
}
