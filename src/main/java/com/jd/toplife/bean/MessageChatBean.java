package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The chats of the message center, one a shop. */
public class MessageChatBean implements Serializable {

    /**
     * Counts pages, not the chats in chatList; a missing value reads as 0.
     */
    private int pageCount;
    private List<MessageChatItemBean> chatList;

    public int getPageCount() {
        return pageCount;
    }

    public List<MessageChatItemBean> getChatList() {
        return chatList;
    }
}
