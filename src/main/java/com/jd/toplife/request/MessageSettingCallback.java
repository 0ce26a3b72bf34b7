/*
 * Response type whose parseData reads the "data" member of the reply and maps it with Gson into a
 * MessageSettingResultBean, which getMessageSettingResult returns.
 */
package com.jd.toplife.request;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.MessageSettingResultBean;
import com.jd.toplife.api.BaseResponse;
import com.jd.toplife.api.GsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息设置
 */
public class MessageSettingCallback extends BaseResponse {
    private MessageSettingResultBean messageSettingResult;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // data.get throws JSONException when "data" is missing, and parseData passes it on. Gson
        // parses the value's toString text.
        messageSettingResult = GsonParser.fromJsonToken(new TypeToken<MessageSettingResultBean>() {
        }, data.get("data").toString());
    }

    public MessageSettingResultBean getMessageSettingResult() {
        return messageSettingResult;
    }
}
