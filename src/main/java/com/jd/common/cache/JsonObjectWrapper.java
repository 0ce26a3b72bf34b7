package com.jd.common.cache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSONObject whose getters don't throw: the ...OrNull getters give null for a missing or null
 * field, the ...Value getters give the type's empty value (0, false, ""), and nested objects and
 * arrays come back wrapped.
 */
public class JsonObjectWrapper extends JSONObject {

    public JsonObjectWrapper() {
    }

    /**
     * Copies the top-level keys only; nested values stay plain until read through the getters,
     * which wrap them. A null object gives an empty wrapper.
     */
    public JsonObjectWrapper(JSONObject object) {
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    super.put(key, object.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public JsonObjectWrapper(String json) throws JSONException {
        super(json);
    }

    public Object getValue(String name) {
        // isNull is true both for a missing key and for JSON null, so both give null.
        return isNull(name) ? null : opt(name);
    }

    @Override
    public String getString(String name) {
        // Unlike JSONObject.getString, this gives null instead of throwing when the field is
        // missing.
        return getStringOrNull(name);
    }

    public String getStringOrNull(String name) {
        // optString turns numbers and booleans into text: 5 gives "5".
        return isNull(name) ? null : optString(name);
    }

    public String getStringValue(String name) {
        return optString(name, "");
    }

    public Integer getIntegerOrNull(String name) {
        Object value = getValue(name);
        if (value instanceof Number) {
            // Fractions truncate toward zero: 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Text is trimmed first: " 42 " gives 42. "4.2" and "" give null.
                return Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Integer getIntOrNull(String name) {
        return getIntegerOrNull(name);
    }

    public Integer getInteger(String name) {
        return getIntegerOrNull(name);
    }

    public Integer getNumber(String name) {
        return getIntegerOrNull(name);
    }

    public int getIntegerValue(String name) {
        Integer value = getIntegerOrNull(name);
        // Missing, null and unparseable fields all give 0, so 0 cannot be told apart from absent
        // here.
        return value == null ? 0 : value;
    }

    @Override
    public boolean getBoolean(String name) {
        // Never throws, unlike JSONObject.getBoolean. A missing field gives false.
        return getBooleanValue(name);
    }

    public Boolean getBooleanOrNull(String name) {
        Object value = getValue(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Any text other than "true" (in any case) gives false, not null: "yes" gives false.
            return Boolean.valueOf((String) value);
        }
        // Numbers such as 1 give null.
        return null;
    }

    public boolean getBooleanValue(String name) {
        Boolean value = getBooleanOrNull(name);
        return value != null && value;
    }

    public JsonObjectWrapper getJSONObjectOrNull(String name) {
        Object value = getValue(name);
        // A new wrapper is made on each read. A key put into the result is not added to this
        // object.
        return value instanceof JSONObject ? new JsonObjectWrapper((JSONObject) value) : null;
    }

    public JsonObjectWrapper getJsonObjectOrNull(String name) {
        return getJSONObjectOrNull(name);
    }

    public JsonObjectWrapper getJsonObject(String name) {
        return getJSONObjectOrNull(name);
    }

    public JsonObjectWrapper getJsonObjectValue(String name) {
        return getJSONObjectOrNull(name);
    }

    public JsonObjectWrapper getWrapper(String name) {
        return getJSONObjectOrNull(name);
    }

    public DnsResponseArray getJSONArrayOrNull(String name) {
        Object value = getValue(name);
        // A new array is made on each read. Items added to it are not added to this object's
        // array.
        return value instanceof JSONArray ? new DnsResponseArray((JSONArray) value) : null;
    }

    public DnsResponseArray getJsonArrayOrNull(String name) {
        return getJSONArrayOrNull(name);
    }

    public DnsResponseArray getJsonArrayValue(String name) {
        return getJSONArrayOrNull(name);
    }
}
