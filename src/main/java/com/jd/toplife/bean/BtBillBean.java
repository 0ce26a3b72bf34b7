/*
 * Serializable bean holding five bill figures as strings, stored and returned exactly as set with
 * no parsing, formatting or range checks, so callers must convert them before any arithmetic.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class BtBillBean implements Serializable {
    /**
     * Fixed serialization id; changing it makes data serialized under the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4705899241062134501L;
    private String curAssets;
    private String curAmount;
    /**
     * Singular totalAsset sits beside plural curAssets; the accessor names follow each field as
     * spelled.
     */
    private String totalAsset;
    private String nextAmount;
    private String totalAmount;

    public String getCurAssets() {
        return curAssets;
    }

    public void setCurAssets(String curAssets) {
        this.curAssets = curAssets;
    }

    public String getCurAmount() {
        return curAmount;
    }

    public void setCurAmount(String curAmount) {
        this.curAmount = curAmount;
    }

    public String getTotalAsset() {
        return totalAsset;
    }

    public void setTotalAsset(String totalAsset) {
        this.totalAsset = totalAsset;
    }

    public String getNextAmount() {
        return nextAmount;
    }

    public void setNextAmount(String nextAmount) {
        this.nextAmount = nextAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
