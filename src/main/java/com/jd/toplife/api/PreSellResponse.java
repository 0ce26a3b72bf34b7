/*
 * Converts the data object of an accepted reply into a presale bean. The field stays null on a
 * rejected reply or a failed conversion.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.PreSellBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PreSellResponse extends BaseResponse {

    private PreSellBean preSell;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        preSell = GsonParser.fromJsonToken(
                new TypeToken<PreSellBean>() {
                }, data.get("data").toString());
    }

    public PreSellBean getPreSell() {
        return preSell;
    }
}
