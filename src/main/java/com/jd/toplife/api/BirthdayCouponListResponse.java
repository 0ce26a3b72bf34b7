/*
 * Turns the data array of an accepted reply into a list of birthday coupons through GsonParser.
 * The list stays null until parseData runs, or when the data cannot be converted.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.BirthdayCouponBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayCouponListResponse extends BaseResponse {

    private List<BirthdayCouponBean> birthdayCoupons;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        birthdayCoupons = GsonParser.fromJsonToken(
                new TypeToken<List<BirthdayCouponBean>>() {
                }, data.get("data").toString());
    }

    public List<BirthdayCouponBean> getBirthdayCoupons() {
        return birthdayCoupons;
    }

}
