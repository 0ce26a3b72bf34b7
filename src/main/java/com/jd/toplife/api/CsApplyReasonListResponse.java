/*
 * Reads the data array of an accepted reply into a list of apply-reason beans. The no-argument
 * constructor leaves the activity null, so a failed status shows no toast.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.CSApplyReasonBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CsApplyReasonListResponse extends BaseResponse {

    private List<CSApplyReasonBean> csApplyReasons;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        csApplyReasons = GsonParser.fromJsonToken(
                new TypeToken<List<CSApplyReasonBean>>() {
                }, data.get("data").toString());
    }

    public List<CSApplyReasonBean> getCsApplyReasons() {
        return csApplyReasons;
    }

}
