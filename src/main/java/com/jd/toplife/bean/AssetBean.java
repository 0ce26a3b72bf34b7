package com.jd.toplife.bean;

import java.io.Serializable;

/** One asset of the purse (score, coupons, bank cards): its type and its amount as text. */
public class AssetBean implements Serializable {

    private String assetType;
    private String assetNum;

    public String getAssetType() {
        return assetType;
    }

    public String getAssetNum() {
        return assetNum;
    }
}
