package com.branorio.skinlibrary.model;

/**
 * One skinnable attribute of a view that a fragment adds: its name and the id of its resource.
 */
public class SkinAttrItem {
    public String attrName;
    public int refResId;

    public SkinAttrItem(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
