package com.jd.toplife.bean;

import java.io.Serializable;

/** A chat: the shop (vender) and its logo, its last message, the page it opens and its time in milliseconds. */
public class MessageChatItemBean implements Serializable {

    private String venderId;
    private String brandLogo;
    private String message;
    private String url;
    /**
     * The milliseconds are text, so parse them before comparing. As text, "999" sorts after
     * "1000".
     */
    private String date;

    public String getVenderId() {
        return venderId;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }
}
