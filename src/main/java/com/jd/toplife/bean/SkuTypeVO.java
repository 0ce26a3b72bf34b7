package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A product's kind of line in the cart (itemType: 0 a plain product, others a gift or an
 * exchanged product).
 */
public class SkuTypeVO implements Serializable {
    /**
     * An unset itemType reads 0, which counts as a plain product.
     */
    private int itemType;

    public int getItemType() {
        return itemType;
    }
}
