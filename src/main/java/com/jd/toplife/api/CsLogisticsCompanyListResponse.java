/*
 * Converts the data array of an accepted reply into a list of logistics company beans through
 * GsonParser. The list stays null if parsing fails or the reply is rejected, and no toast is
 * shown.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.CSLogisticsCompanyBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CsLogisticsCompanyListResponse extends BaseResponse {

    private List<CSLogisticsCompanyBean> csLogisticsCompanies;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        csLogisticsCompanies = GsonParser.fromJsonToken(
                new TypeToken<List<CSLogisticsCompanyBean>>() {
                }, data.get("data").toString());
    }

    public List<CSLogisticsCompanyBean> getCsLogisticsCompanies() {
        return csLogisticsCompanies;
    }

}
