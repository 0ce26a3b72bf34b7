/*
 * Maps the whole root object, not just data, into TasteBean. The base class still requires code 0,
 * success true and data present, and toasts through the given activity otherwise.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.TasteBean;

import org.json.JSONObject;

public class TasteResponse extends BaseResponse {

    private TasteBean taste;

    public TasteResponse(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) {
        taste = GsonParser.fromJsonToken(new TypeToken<TasteBean>() {
        }, data.toString());
    }

    public TasteBean getTaste() {
        return taste;
    }

}
