/*
 * Reads a CsNeedBean from the "data" member of a response; getNeed returns null until parseData
 * runs, and a missing "data" key makes data.get throw JSONException.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.CsNeedBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CsNeedRequest extends BaseResponse {
    private CsNeedBean need;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        need = GsonParser.fromJsonToken(new TypeToken<CsNeedBean>() {
        }, data.get("data").toString());
    }

    public CsNeedBean getNeed() {
        return need;
    }
}
