package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A product like the one shown, built from the product detail: sku, names, image address and
 * size, price, stock and the number one may buy (rn).
 */
public class SimilarBean implements Serializable {
    private String skuId;
    private String brandName;
    private String shortName;
    private String imageUrl;
    private String imagePath;
    private String imageSize;
    private String price;
    /**
     * Reads 0 until set. stockStateName has its own setter and is not derived from it.
     */
    private int stockState;
    private String stockStateName;
    private int rn;

    public String getSkuId() {
        return skuId;
    }

    /**
     * Takes a long but stores its decimal text, so 100012L reads back as "100012", the String form
     * the other beans use for skus.
     */
    public void setSkuId(long skuId) {
        this.skuId = String.valueOf(skuId);
    }

    public String getBrandName() {
        return brandName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStockState() {
        return stockState;
    }

    public void setStockState(int stockState) {
        this.stockState = stockState;
    }

    public String getStockStateName() {
        return stockStateName;
    }

    public void setStockStateName(String stockStateName) {
        this.stockStateName = stockStateName;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }
}
