package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** A page of recommended products, with its number and the total count of recommendations. */
public class DivinerProductsBean implements Serializable {

    private int page;
    private int totalCount;
    /**
     * Holds only this page's items; totalCount counts all recommendations, so it can exceed this
     * list's size.
     */
    private List<RecommendBean> list;

    public int getPage() {
        return page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<RecommendBean> getList() {
        return list;
    }
}
