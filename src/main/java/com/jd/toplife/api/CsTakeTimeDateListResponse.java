/*
 * Turns the data array of an accepted reply into a list of take-time date beans. GsonParser
 * returns null on bad data, so callers must check the list before use.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.CSTakeTimeDateBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CsTakeTimeDateListResponse extends BaseResponse {

    private List<CSTakeTimeDateBean> csTakeTimeDates;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        csTakeTimeDates = GsonParser.fromJsonToken(
                new TypeToken<List<CSTakeTimeDateBean>>() {
                }, data.get("data").toString());
    }

    public List<CSTakeTimeDateBean> getCsTakeTimeDates() {
        return csTakeTimeDates;
    }

}
