/*
 * Keeps the CsProgressBean parsed from a response, and passes the calling activity on to
 * BaseResponse.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CsProgressBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CsProgressRequest extends BaseResponse {
    private CsProgressBean progress;

    public CsProgressRequest(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // The "data" value is turned back into JSON text before Gson parses it, so the bean's
        // fields must match that object's keys.
        progress = GsonParser.fromJsonToken(new TypeToken<CsProgressBean>() {
        }, data.get("data").toString());
    }

    public CsProgressBean getProgress() {
        return progress;
    }
}
