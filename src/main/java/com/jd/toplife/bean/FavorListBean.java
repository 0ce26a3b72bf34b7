package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

<<<<<<< HEAD
/**
 * The user's followed products (follow list answer): a page of items and the paginator telling
 * the next page.
 */
public class FavorListBean implements Serializable {
=======
/** A page of the user's favourite products, with the page to ask for next. */
public class FavorListBean implements Serializable {

>>>>>>> part-data
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Paginator paginator;
        private List<Item> datas;

        public Paginator getPaginator() {
            return paginator;
        }

        public List<Item> getDatas() {
            return datas;
        }
    }

    public static class Paginator implements Serializable {
        private int nextPage;

        public int getNextPage() {
            return nextPage;
        }
    }

<<<<<<< HEAD
    /**
     * A followed product: sku, name, image, price and the price before (op), its state ("0" or "2"
     * on sale, "10" off the shelf), stock state (0 or 34 out of stock), whether its spu has
     * stock, its kind (skuType 2 an activity product, with actIcon).
     */
=======
    /** A favourite: the product, its prices, its state ("10" off the shelf) and stock. */
>>>>>>> part-data
    public static class Item implements Serializable {
        private String skuId;
        private String name;
        private String imageUrl;
        private String jdPrice;
        private String jdPriceOp;
        private String state;
        private Integer stockState;
        private boolean spuStock;
        private Integer skuType;
        private String actIcon;

        public String getSkuId() {
            return skuId;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJdPrice() {
            return jdPrice;
        }

        public String getJdPriceOp() {
            return jdPriceOp;
        }

        public String getState() {
            return state;
        }

        public Integer getStockState() {
            return stockState;
        }

        public boolean isSpuStock() {
            return spuStock;
        }

        public Integer getSkuType() {
            return skuType;
        }

        public String getActIcon() {
            return actIcon;
        }
    }
}
