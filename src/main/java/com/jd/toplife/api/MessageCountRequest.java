/*
 * Parses a MessageNumBean from the response's "data" member through GsonParser and exposes it via
 * getMessageNum, which stays null until parseData runs.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.MessageNumBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCountRequest extends BaseResponse{
    private MessageNumBean messageNum;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
         messageNum = GsonParser.fromJsonToken(new TypeToken<MessageNumBean>() {
        }, data.get("data").toString());
    }

    public MessageNumBean getMessageNum() {
        return messageNum;
    }
}
