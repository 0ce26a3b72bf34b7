/*
 * Converts the data object of an accepted reply into the upgrade info bean. A rejected reply shows
 * no toast, since this class has no activity.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.UpgradeInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfoResponse extends BaseResponse {

    private UpgradeInfoBean upgradeInfo;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        upgradeInfo = GsonParser.fromJsonToken(
                new TypeToken<UpgradeInfoBean>() {
                }, data.get("data").toString());
    }

    public UpgradeInfoBean getUpgradeInfo() {
        return upgradeInfo;
    }

}
