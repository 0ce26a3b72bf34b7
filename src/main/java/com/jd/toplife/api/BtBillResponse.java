/*
 * Converts the data object of an accepted reply into a BtBillBean. The constructor passes the
 * activity on, so a rejected reply shows its server message as a toast.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.BtBillBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BtBillResponse extends BaseResponse {

    private BtBillBean btBill;

    public BtBillResponse(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        btBill = GsonParser.fromJsonToken(
                new TypeToken<BtBillBean>() {
                }, data.get("data").toString());
    }

    public BtBillBean getBtBill() {
        return btBill;
    }

}
