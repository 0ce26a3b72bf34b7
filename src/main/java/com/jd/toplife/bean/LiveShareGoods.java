package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The products a live shows (its "data" holds the sku list).
 */
public class LiveShareGoods implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Null, not empty, when the answer has no sku list; check before iterating.
         */
        private ArrayList<SkuList> skuList;

        public ArrayList<SkuList> getSkuList() {
            return skuList;
        }
    }

    /** Where a shown product leads to. */
    public static class Jump2 implements Serializable {
    }
}
