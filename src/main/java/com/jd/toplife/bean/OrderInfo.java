package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the order list and the order detail show it: id, state, what is to pay and where,
 * the cancellation and presale flags, its shops and its goods.
 */
public class OrderInfo implements Serializable {

    private long orderId;
    /**
     * A primitive int, so a missing state reads as 0.
     */
    private int orderState;
    private String shouldPayStr;
    private String payUrl;
    private String orderPreSellStr;
    /** Presale: 1 when the deposit stage is cancelled. */
    private Integer firstCancel;
    /** Presale: 1 when the balance stage is cancelled. */
    private Integer finalCancel;
    private Boolean isNeedLastPay;
    /** How long after submitting an unpaid order is cancelled, in milliseconds, as text. */
    private String autoShowCancelTime;
    /**
     * Both are boxed Longs; unboxing a missing one throws a NullPointerException.
     */
    private Long dateSubmitMillisecond;
    private Long currentTime;
    /**
     * Typed as OrderDetailBean.CodTimeInfo, the same type the order detail uses.
     */
    private OrderDetailBean.CodTimeInfo codTimeInfo;
    private List<ShopInfo> shopInfoList;
    private List<SkuInfo> skuInfoList;

    public long getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getShouldPayStr() {
        return shouldPayStr;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getOrderPreSellStr() {
        return orderPreSellStr;
    }

    /**
     * Boxed and null when absent; compare it with equals or check for null rather than unboxing
     * it.
     */
    public Integer getFirstCancel() {
        return firstCancel;
    }

    public Integer getFinalCancel() {
        return finalCancel;
    }

    /**
     * A null flag counts as false, so this getter never throws on a missing value.
     */
    public boolean getIsNeedLastPay() {
        return isNeedLastPay != null && isNeedLastPay;
    }

    public String getAutoShowCancelTime() {
        return autoShowCancelTime;
    }

    public Long getDateSubmitMillisecond() {
        return dateSubmitMillisecond;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public OrderDetailBean.CodTimeInfo getCodTimeInfo() {
        return codTimeInfo;
    }

    public List<ShopInfo> getShopInfoList() {
        return shopInfoList;
    }

    public List<SkuInfo> getSkuInfoList() {
        return skuInfoList;
    }

    public static class ShopInfo implements Serializable {
        private long shopId;
        private String shopName;
        private String logo;

        public long getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getLogo() {
            return logo;
        }
    }

    /**
     * Holds only a value, with no name, unlike SizeInfo.
     */
    public static class ColorInfo implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class SizeInfo implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** A sku of the order: what, how many, at what price, and its 7-day return, gift and activity marks. */
    public static class SkuInfo implements Serializable {
        /**
         * A long here, while FavorListBean and FootMarkBean keep skuId as text; convert before
         * matching.
         */
        private long skuId;
        private String skuName;
        private String imageUrl;
        /**
         * There are two image fields, imageUrl and imagePath; nothing here says which one is
         * filled.
         */
        private String imagePath;
        private String price;
        /**
         * A primitive int, so a missing count reads as 0.
         */
        private int num;
        /**
         * Boxed flags that are null when absent; check for null before unboxing.
         */
        private Integer is7;
        private Integer isGift;
        private ColorInfo colorInfo;
        private SizeInfo sizeInfo;
        /**
         * Uses ActivityCollectModelKT, not the ActivityCollectModel that MainSkuBean uses.
         */
        private ActivityCollectModelKT acts;

        public long getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }

        public Integer getIs7() {
            return is7;
        }

        public Integer getIsGift() {
            return isGift;
        }

        public ColorInfo getColorInfo() {
            return colorInfo;
        }

        public SizeInfo getSizeInfo() {
            return sizeInfo;
        }

        public ActivityCollectModelKT getActs() {
            return acts;
        }
    }
}
