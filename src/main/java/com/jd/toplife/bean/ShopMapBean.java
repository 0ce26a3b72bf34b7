/*
 * Serializable holder of a shop's display data: a vendor id, a title and two logo strings,
 * fullLogoUri and logoUri, which this class stores independently.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class ShopMapBean implements Serializable {

    private String fullLogoUri;
    /**
     * Kept as a String.
     */
    private String venderId;
    private String logoUri;
    private String title;

    public String getFullLogoUri() {
        return fullLogoUri;
    }

    public void setFullLogoUri(String fullLogoUri) {
        this.fullLogoUri = fullLogoUri;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    public String getLogoUri() {
        return logoUri;
    }

    public void setLogoUri(String logoUri) {
        this.logoUri = logoUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
