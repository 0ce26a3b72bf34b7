package com.jd.toplife.bean;

import java.io.Serializable;

<<<<<<< HEAD
/**
 * A line of the purse page: its kind (type) and its text.
 */
public class AssetLinkBean implements Serializable {
=======
/** A link of the purse page: its type and its content (a label, a value or a page address). */
public class AssetLinkBean implements Serializable {

>>>>>>> part-data
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
