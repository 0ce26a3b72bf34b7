/*
 * Holds the cancel-order reason bean read from the data field of an accepted reply. It is built
 * with an activity, so a failed status makes the base class toast the server message instead of
 * filling the bean.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CancalOrderReasonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderReasonResponse extends BaseResponse {

    private CancalOrderReasonBean cancelOrderReason;

    public CancelOrderReasonResponse(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        cancelOrderReason = GsonParser.fromJsonToken(
                new TypeToken<CancalOrderReasonBean>() {
                }, data.get("data").toString());
    }

    public CancalOrderReasonBean getCancelOrderReason() {
        return cancelOrderReason;
    }

}
