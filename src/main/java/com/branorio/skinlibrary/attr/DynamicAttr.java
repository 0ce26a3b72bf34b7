package com.branorio.skinlibrary.attr;

/**
 * One skinnable attribute of a view: its name (background, textColor, src) and the resource it
 * takes.
 */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
