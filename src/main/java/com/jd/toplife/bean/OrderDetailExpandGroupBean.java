/*
 * Holds one group of an expandable order-detail list: its name, the child rows beneath it, HTML
 * and script text kept as plain strings, and an int item type starting at 0. No method here
 * renders or runs the HTML or script; they are only stored and returned.
 */
package com.jd.toplife.bean;

import com.jd.toplife.base.CompatBaseWrapper;

import java.util.List;

/**
 * 视图组模型
 */
public class OrderDetailExpandGroupBean extends CompatBaseWrapper {

    /**
     * The getter and setter pass the list by reference, so callers share and can change the same
     * list.
     */
    private List<OrderDetailExpandChildBean> childBeanList;

    private String detialGroupName;

    private String htmlContent;
    private String jsContent;

    private int item_type = 0;

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public List<OrderDetailExpandChildBean> getChildBeanList() {
        return childBeanList;
    }

    public void setChildBeanList(List<OrderDetailExpandChildBean> childBeanList) {
        this.childBeanList = childBeanList;
    }

    public String getDetialGroupName() {
        return detialGroupName;
    }

    public void setDetialGroupName(String detialGroupName) {
        this.detialGroupName = detialGroupName;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getJsContent() {
        return jsContent;
    }

    public void setJsContent(String jsContent) {
        this.jsContent = jsContent;
    }
}
