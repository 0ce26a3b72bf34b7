/*
 * Reads the data object of an accepted reply into a UserBean. The field stays null until parseData
 * succeeds.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponse extends BaseResponse {

    private UserBean user;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        user = GsonParser.fromJsonToken(
                new TypeToken<UserBean>() {
                }, data.get("data").toString());
    }

    public UserBean getUser() {
        return user;
    }

}
