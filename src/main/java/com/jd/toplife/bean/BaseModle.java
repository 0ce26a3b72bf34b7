package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * What the home page's modules and the order detail's parts have in common: a view type that
 * picks how the module is drawn, a title and an image.
 */
public class BaseModle implements Serializable {
    /**
     * viewType is an Integer, so it is null when unset. Unboxing it into an int throws.
     */
    private Integer viewType;
    private String title;
    private String imgUrl;

    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
