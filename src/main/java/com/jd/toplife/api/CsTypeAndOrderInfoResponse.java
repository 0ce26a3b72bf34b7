/*
 * Reads the data object of an accepted reply into a single bean of type and order info. The field
 * stays null until the base class passes its code, success and data checks.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.CSTypeAndOrderInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CsTypeAndOrderInfoResponse extends BaseResponse {

    private CSTypeAndOrderInfoBean csTypeAndOrderInfo;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        csTypeAndOrderInfo = GsonParser.fromJsonToken(
                new TypeToken<CSTypeAndOrderInfoBean>() {
                }, data.get("data").toString());
    }

    public CSTypeAndOrderInfoBean getCsTypeAndOrderInfo() {
        return csTypeAndOrderInfo;
    }

}
