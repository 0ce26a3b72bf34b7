package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A product the user looked at (footmark list): sku, names, image, price and stock.
 */
public class FootMarkBean implements Serializable {
    private String skuId;
    private String shortName;
    private String brandName;
    private String imageUrl;
    private String price;
    /**
     * stockState, stockStateName and inStock are three separate server fields. Nothing here keeps
     * them in agreement. A missing number reads as 0 and a missing flag as false.
     */
    private int stockState;
    private String stockStateName;
    private boolean inStock;

    public String getSkuId() {
        return skuId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getStockState() {
        return stockState;
    }

    public String getStockStateName() {
        return stockStateName;
    }

    public boolean isInStock() {
        return inStock;
    }
}
