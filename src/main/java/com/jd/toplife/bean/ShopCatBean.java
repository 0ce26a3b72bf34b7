package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category of a shop's goods (shop category list): id, title, the shop, the sub-categories and
 * whether it is shown as a sub-category.
 */
public class ShopCatBean implements Serializable {
    private long id;
    private String title;
    private int shopId;
    /**
     * subs holds ShopCatBean again, so shop categories nest to any depth.
     */
    private List<ShopCatBean> subs;
    /**
     * False until setChild marks the entry.
     */
    private boolean child;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getShopId() {
        return shopId;
    }

    public List<ShopCatBean> getSubs() {
        return subs;
    }

    public boolean isChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }
}
