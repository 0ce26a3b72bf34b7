package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** One page of the orders whose goods may be applied for after-sale, with the paging info. */
public class CsNeedBean implements Serializable {

    /**
     * paginator may be null. pages reads 0 when it is left out.
     */
    private PaginatorBean paginator;
    private List<DatasBean> datas;

    public PaginatorBean getPaginator() {
        return paginator;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class PaginatorBean implements Serializable {
        private int pages;

        public int getPages() {
            return pages;
        }
    }

    /** An order: its id, submit date, state, shop and goods. */
    public static class DatasBean implements Serializable {
        /**
         * orderId is a Long and null when missing, so unboxing it throws.
         */
        private Long orderId;
        private String dateSubmit;
        private String orderStateStr;
        /**
         * An order can list more than one shop.
         */
        private List<ShopInfoBean> shopInfoList;
        private List<SkuInfoListBean> skuInfoList;

        public Long getOrderId() {
            return orderId;
        }

        public String getDateSubmit() {
            return dateSubmit;
        }

        public String getOrderStateStr() {
            return orderStateStr;
        }

        public List<ShopInfoBean> getShopInfoList() {
            return shopInfoList;
        }

        public List<SkuInfoListBean> getSkuInfoList() {
            return skuInfoList;
        }

        /**
         * This is the shop's name only.
         */
        public static class ShopInfoBean implements Serializable {
            private String shopName;

            public String getShopName() {
                return shopName;
            }
        }

        /** Whether the customer may contact service (type 1) or fill a ticket (type 2) for a sku. */
        public static class ApplyAfs implements Serializable {
            /**
             * Both fields are wrappers and null when missing. Test show with Boolean.TRUE.equals,
             * since if (getShow()) throws on null.
             */
            private Integer applyAfsType;
            private Boolean show;

            public Integer getApplyAfsType() {
                return applyAfsType;
            }

            public Boolean getShow() {
                return show;
            }
        }

        /**
         * This is one name and value pair of a suit's props.
         */
        public static class SuitPropBean implements Serializable {
            private String propName;
            private String propValue;

            public String getPropName() {
                return propName;
            }

            public String getPropValue() {
                return propValue;
            }
        }

        public static class SuitBean implements Serializable {
            /**
             * tagIcon and props are each null when missing.
             */
            private String tagIcon;
            private List<SuitPropBean> props;

            public String getTagIcon() {
                return tagIcon;
            }

            public List<SuitPropBean> getProps() {
                return props;
            }
        }

        public static class ActsBean implements Serializable {
            /**
             * The chain acts, then suit, then props may stop with null at any level.
             */
            private SuitBean suit;

            public SuitBean getSuit() {
                return suit;
            }
        }

        /** A sku of the order: how many were bought and applied for, and whether it can be applied. */
        public static class SkuInfoListBean implements Serializable {
            private Long skuId;
            private String skuName;
            private String imageUrl;
            /**
             * The price is text as given and is not a number here.
             */
            private String price;
            /**
             * num is how many were bought and applyNum how many were applied for. Both read 0 when
             * left out.
             */
            private int num;
            private int applyNum;
            /**
             * canApply reads false when left out. cannotApplyReasonStr is held beside it as text.
             */
            private boolean canApply;
            private String cannotApplyReasonStr;
            /**
             * colorInfo and sizeInfo are null for a sku without them.
             */
            private ColorInfoBean colorInfo;
            private SizeInfoBean sizeInfo;
            private ActsBean acts;
            /**
             * applyAfs holds one entry per way of applying, and it may be null.
             */
            private List<ApplyAfs> applyAfs;

            public Long getSkuId() {
                return skuId;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public int getApplyNum() {
                return applyNum;
            }

            public boolean isCanApply() {
                return canApply;
            }

            public String getCannotApplyReasonStr() {
                return cannotApplyReasonStr;
            }

            public ColorInfoBean getColorInfo() {
                return colorInfo;
            }

            public SizeInfoBean getSizeInfo() {
                return sizeInfo;
            }

            public ActsBean getActs() {
                return acts;
            }

            public List<ApplyAfs> getApplyAfs() {
                return applyAfs;
            }

            /**
             * This has the same shape as SizeInfoBean but is a separate type, so the two are not
             * interchangeable.
             */
            public static class ColorInfoBean implements Serializable {
                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public String getValue() {
                    return value;
                }
            }

            public static class SizeInfoBean implements Serializable {
                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
