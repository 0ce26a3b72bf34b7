/*
 * Parses a response's "data" member into a CSItemBean with GsonParser; only the default
 * constructor exists, so no activity reaches BaseResponse.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.CSItemBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CsItemRequest extends BaseResponse {
    private CSItemBean item;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        item = GsonParser.fromJsonToken(new TypeToken<CSItemBean>() {
        }, data.get("data").toString());
    }

    public CSItemBean getItem() {
        return item;
    }
}
