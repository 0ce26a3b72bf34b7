package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A recommended product as the recommendation list answers it: sku, names, image, price and
 * stock state (34 out of stock).
 */
public class RecommendBean implements Serializable {
    private String skuId;
    private String shortName;
    private String brandName;
    private String imageUrl;
    private String price;
    /**
     * Reads 0 when absent, which is not 34, so such a product shows as in stock.
     */
    private int stockState;
    private String orderId;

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

    public String getOrderId() {
        return orderId;
    }
}
