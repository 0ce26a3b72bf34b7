/*
 * Converts the data object of an accepted reply into a refund detail bean. Built without an
 * activity, so a rejected reply leaves the bean null without a toast.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.CSRefundDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CsRefundDetailResponse extends BaseResponse {

    private CSRefundDetailBean csRefundDetail;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        csRefundDetail = GsonParser.fromJsonToken(
                new TypeToken<CSRefundDetailBean>() {
                }, data.get("data").toString());
    }

    public CSRefundDetailBean getCsRefundDetail() {
        return csRefundDetail;
    }

}
