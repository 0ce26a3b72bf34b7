/*
 * Converts the data object of an accepted reply into a rights-receive bean. The field remains null
 * when the base class rejects the reply or GsonParser fails.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.RightsReceiveBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RightsReceiveResponse extends BaseResponse {

    private RightsReceiveBean rightsReceive;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        rightsReceive = GsonParser.fromJsonToken(
                new TypeToken<RightsReceiveBean>() {
                }, data.get("data").toString());
    }

    public RightsReceiveBean getRightsReceive() {
        return rightsReceive;
    }

}
