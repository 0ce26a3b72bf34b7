/*
 * Reads the data object of an accepted reply into a rights bean. A null result means a rejected
 * reply or a conversion failure.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.RightsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RightsResponse extends BaseResponse {

    private RightsBean rights;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        rights = GsonParser.fromJsonToken(
                new TypeToken<RightsBean>() {
                }, data.get("data").toString());
    }

    public RightsBean getRights() {
        return rights;
    }

}
