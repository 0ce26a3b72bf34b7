/*
 * Holds one child row of an expandable order-detail list: a display name, an image URL and an int
 * item type that stays 0 until set.
 */
package com.jd.toplife.bean;

import com.jd.toplife.base.CompatBaseWrapper;

/**
 * 子表数据
 */
public class OrderDetailExpandChildBean extends CompatBaseWrapper {

    private String detialName;

    private String imageUrl;

    private int child_item_type = 0;

    public int getChild_item_type() {
        return child_item_type;
    }

    public void setChild_item_type(int child_item_type) {
        this.child_item_type = child_item_type;
    }

    public String getDetialName() {
        return detialName;
    }

    public void setDetialName(String detialName) {
        this.detialName = detialName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
