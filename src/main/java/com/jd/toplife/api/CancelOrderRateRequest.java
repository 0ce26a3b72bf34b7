/*
 * Parses the cancel-order rate from a server response: parseData takes the "data" member, turns it
 * back into JSON text and lets GsonParser build a CancalOrderRate, which getCancelRate returns
 * (null before parsing).
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CancalOrderRate;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderRateRequest extends BaseResponse {
    private CancalOrderRate cancelRate;

    public CancelOrderRateRequest(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        cancelRate = GsonParser.fromJsonToken(new TypeToken<CancalOrderRate>() {
        }, data.get("data").toString());
    }

    public CancalOrderRate getCancelRate() {
        return cancelRate;
    }
}
