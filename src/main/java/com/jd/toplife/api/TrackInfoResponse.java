/*
 * Reads the data object of an accepted reply into a tracking info bean. Conversion failures leave
 * the field null and are only printed.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.TrackInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackInfoResponse extends BaseResponse {

    private TrackInfoBean trackInfo;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        trackInfo = GsonParser.fromJsonToken(
                new TypeToken<TrackInfoBean>() {
                }, data.get("data").toString());
    }

    public TrackInfoBean getTrackInfo() {
        return trackInfo;
    }

}
