package com.jd.common.cache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONArray whose items come back as JsonObjectWrapper (null where an item is not an object).
 */
public class DnsResponseArray extends JSONArray {

    public DnsResponseArray() {
    }

    /**
     * Copies item by item. A null array gives an empty one.
     */
    public DnsResponseArray(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                put(array.opt(i));
            }
        }
    }

    public DnsResponseArray(String json) throws JSONException {
        super(json);
    }

    public JsonObjectWrapper getJSONObjectOrNull(int index) {
        Object value = opt(index);
        // Gives null for an index out of range, a null item or an item that is not an object. A
        // new wrapper is made on each call.
        return value instanceof JSONObject ? new JsonObjectWrapper((JSONObject) value) : null;
    }

    public JsonObjectWrapper getItem(int index) {
        return getJSONObjectOrNull(index);
    }

    public JsonObjectWrapper getJsonObjectOrNull(int index) {
        return getJSONObjectOrNull(index);
    }

    public JsonObjectWrapper getJsonObject(int index) {
        return getJSONObjectOrNull(index);
    }
}
