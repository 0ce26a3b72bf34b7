package com.jd.toplife.bean;

import java.io.Serializable;

/** A link of the purse page: its type and its content (a label, a value or a page address). */
public class AssetLinkBean implements Serializable {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
