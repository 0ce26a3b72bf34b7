/*
 * Converts the data object of an accepted reply into a taste detail bean. The constructor passes
 * the activity on, so a rejected reply toasts the server message and the bean stays null.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.TasteDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class TasteDetailResponse extends BaseResponse {

    private TasteDetailBean tasteDetail;

    public TasteDetailResponse(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        tasteDetail = GsonParser.fromJsonToken(
                new TypeToken<TasteDetailBean>() {
                }, data.get("data").toString());
    }

    public TasteDetailBean getTasteDetail() {
        return tasteDetail;
    }

}
