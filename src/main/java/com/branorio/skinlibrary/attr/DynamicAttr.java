package com.branorio.skinlibrary.attr;

/**
 * One skinnable attribute of a view added at run time: its name ("background", "textColor",
 * "src") and the id of the resource it takes.
 */
public class DynamicAttr {
    public String attrName;
    /**
     * The resource kind must suit the attribute: a colour for textColor, a drawable for background
     * and src.
     */
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
