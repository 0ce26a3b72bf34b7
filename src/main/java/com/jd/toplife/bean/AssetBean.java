package com.jd.toplife.bean;

import java.io.Serializable;

<<<<<<< HEAD
/**
 * One of the user's assets in the purse (e.g. points): its kind and the amount as text.
 */
public class AssetBean implements Serializable {
=======
/** One asset of the purse (score, coupons, bank cards): its type and its amount as text. */
public class AssetBean implements Serializable {

>>>>>>> part-data
    private String assetType;
    private String assetNum;

    public String getAssetType() {
        return assetType;
    }

    public String getAssetNum() {
        return assetNum;
    }
}
