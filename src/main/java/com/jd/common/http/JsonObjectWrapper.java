package com.jd.common.http;

import org.json.JSONObject;

/**
 * A JSON object with getters that don't throw (see com.jd.common.cache.JsonObjectWrapper).
 */
public class JsonObjectWrapper extends com.jd.common.cache.JsonObjectWrapper {

    /**
     * Only passes the object on, so this package's callers get the non-throwing getters.
     */
    public JsonObjectWrapper(JSONObject object) {
        super(object);
    }
}
