/*
 * Holds the chat message bean read from the data field of an accepted reply. It stays null when
 * parsing fails, and a rejected reply shows no toast.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.MessageChatBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天信息的对应的响应
 */
public class MessageChatResponse extends BaseResponse {

    private MessageChatBean messageChat;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        messageChat = GsonParser.fromJsonToken(
                new TypeToken<MessageChatBean>() {
                }, data.get("data").toString());
    }

    public MessageChatBean getMessageChat() {
        return messageChat;
    }

}
