package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A line of the purse page: its kind (type) and its text.
 */
public class AssetLinkBean implements Serializable {
    /**
     * The fields have getters only, and an unset type reads 0.
     */
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
