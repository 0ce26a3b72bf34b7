/*
 * Holds six String values, among them sku, venderId and buyNum, through paired setters and getters
 * with no parsing or checks.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class CheckStockBean implements Serializable{

    private static final long serialVersionUID = 6155286844637708359L;

    private String sku;
    private String shopId;
    private String venderId;
    private String cat;
    /**
     * buyNum is a String, so a reader must parse any quantity itself; empty, null or non-numeric
     * text is stored as given.
     */
    private String buyNum;
    private String fqsp;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getCat() {
        return cat;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setFqsp(String fqsp) {
        this.fqsp = fqsp;
    }

    public String getFqsp() {
        return fqsp;
    }
}
