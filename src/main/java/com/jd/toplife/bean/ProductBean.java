package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the goods list (search answer's wares): sku, names, image path, price and the
 * price before (op), stock state, the number one may buy (rn), its promotions and its tags.
 */
public class ProductBean implements Serializable {
    private String skuId;
    private String name;
    private String brandName;
    private String imagePath;
    /**
     * Prices are kept as strings, so any arithmetic needs parsing first.
     */
    private String jdPrice;
    private String jdPriceOp;
    /**
     * stockState and rn are boxed and stay null when unset. Unboxing a null throws, so check them
     * before comparing.
     */
    private Integer stockState;
    private Integer rn;
    private List<PromotionVOKT> promotionVOs;
    private List<GoodsTag> tags;

    public String getSkuId() {
        return skuId;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getJdPrice() {
        return jdPrice;
    }

    public String getJdPriceOp() {
        return jdPriceOp;
    }

    public Integer getStockState() {
        return stockState;
    }

    public Integer getRn() {
        return rn;
    }

    public List<PromotionVOKT> getPromotionVOs() {
        return promotionVOs;
    }

    public List<GoodsTag> getTags() {
        return tags;
    }
}
