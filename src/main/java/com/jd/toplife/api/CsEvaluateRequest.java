/*
 * Turns a response's "data" member into a CsEvaluateBean through GsonParser and stores it for
 * getEvaluate.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CsEvaluateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CsEvaluateRequest extends BaseResponse {
    private CsEvaluateBean evaluate;

    public CsEvaluateRequest(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // The anonymous TypeToken subclass carries the full target type to Gson, and data.get
        // throws JSONException when "data" is absent.
        evaluate = GsonParser.fromJsonToken(new TypeToken<CsEvaluateBean>() {
        }, data.get("data").toString());
    }

    public CsEvaluateBean getEvaluate() {
        return evaluate;
    }
}
