package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A tag shown on a product in the goods list, by its icon's address.
 */
public class GoodsTag implements Serializable {
    /**
     * Null when the server sends no icon for the tag.
     */
    private String icon;

    public String getIcon() {
        return icon;
    }
}
