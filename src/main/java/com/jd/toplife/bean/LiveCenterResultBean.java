package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the video centre: its lives and videos, and the offset to ask the next page from
 * (empty on the last page).
 */
public class LiveCenterResultBean implements Serializable {
    private ArrayList<LiveCenterBean> list;
    /**
     * Check for null as well as empty before asking for another page.
     */
    private String offset;

    public ArrayList<LiveCenterBean> getList() {
        return list;
    }

    public String getOffset() {
        return offset;
    }
}
