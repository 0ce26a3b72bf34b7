/*
 * Built with the calling activity, which goes to BaseResponse; parseData fills message2 from the
 * "data" member via GsonParser, and getMessagePage returns it, null before parsing.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MessageBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRequest extends BaseResponse {
    private MessageBean message2;

    public MessageRequest(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        message2 = GsonParser.fromJsonToken(new TypeToken<MessageBean>() {
        }, data.get("data").toString());
    }

    public MessageBean getMessagePage() {
        return message2;
    }
}
