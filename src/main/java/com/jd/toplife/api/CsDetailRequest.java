/*
 * Holds one CsDetailBean read from a response: parseData serialises the "data" member to text and
 * hands it to GsonParser, and getDetail returns null until that has run.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CsDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CsDetailRequest extends BaseResponse {
    private CsDetailBean detail;

    public CsDetailRequest(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        detail = GsonParser.fromJsonToken(new TypeToken<CsDetailBean>() {
        }, data.get("data").toString());
    }

    public CsDetailBean getDetail() {
        return detail;
    }
}
