package com.jd.common.http;

import com.jd.common.cache.DnsResponseArray;

import org.json.JSONArray;

/**
 * A JSON array whose items come back wrapped (see com.jd.common.cache.DnsResponseArray).
 */
public class JsonArrayWrapper extends DnsResponseArray {

    /**
     * Only passes the array on; all reading is done by DnsResponseArray.
     */
    public JsonArrayWrapper(JSONArray array) {
        super(array);
    }
}
