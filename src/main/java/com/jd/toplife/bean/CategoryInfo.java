package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A category that matches what is typed in the search box: its name and its third-level id.
 */
public class CategoryInfo implements Serializable {
    private String categoryName;
    /**
     * categoryId is an int, so a missing id reads 0.
     */
    private int categoryId;

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
