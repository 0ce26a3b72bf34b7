package com.jd.toplife.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The product detail ("data" of the detail answer, read by Gson): the basic product (the sale
 * properties and their skus), the dynamic part (price, stock, promotion tags, coupons), the
 * description, the bound products, the image rule, the promotions, size chart, combination and
 * the presale/suit activities.
 */
public class ProductDetailBean implements Serializable {
    private int type;
    private boolean buyable;
    /**
     * Null when the answer has no launch object, so check it before reading state or countdown.
     */
    private Act act;
    private SpecificationBean productBasicVO;
    private ProductDynamicInfoVOBean productDynamicInfoVO;
    private ProductDescRemoteVo productDescVO;
    private ActivityCollectModelKT activityCollectModel;
    private List<Spu> bindingSpus;
    private ImgRule imgRule;
    /**
     * Null, not empty, when the answer leaves the list out.
     */
    private List<PromotionVO> proms;
    private ProductSizeVO sizeVO;
    private Zt zt;

    public int getType() {
        return type;
    }

    public boolean isBuyable() {
        return buyable;
    }

    public Act getAct() {
        return act;
    }

    public SpecificationBean getProductBasicVO() {
        return productBasicVO;
    }

    public ProductDynamicInfoVOBean getProductDynamicInfoVO() {
        return productDynamicInfoVO;
    }

    public ProductDescRemoteVo getProductDescVO() {
        return productDescVO;
    }

    public ActivityCollectModelKT getActivityCollectModel() {
        return activityCollectModel;
    }

    public List<Spu> getBindingSpus() {
        return bindingSpus;
    }

    public ImgRule getImgRule() {
        return imgRule;
    }

    public List<PromotionVO> getProms() {
        return proms;
    }

    public ProductSizeVO getSizeVO() {
        return sizeVO;
    }

    public Zt getZt() {
        return zt;
    }

    /** A product bound to this one (another colour or size), with its own sale properties. */
    public static class Spu extends SpecificationBean {
        /**
         * Spu inherits every field of SpecificationBean, so a bound product has the same shape as
         * productBasicVO, plus this id.
         */
        private String spu;

        public String getSpu() {
            return spu;
        }
    }

    /** The image host and the sizes of the product images. */
    public static class ImgRule implements Serializable {
        private String domain;
        private SizeKV sizeKV;

        public String getDomain() {
            return domain;
        }

        public SizeKV getSizeKV() {
            return sizeKV;
        }
    }

    public static class SizeKV extends SpecificationBean.SizeKV {
        @SerializedName("60x26")
        private String _$60x26;

        public String get_$60x26() {
            return _$60x26;
        }
    }

    /** A promotion of the product; timeLeft counts down in milliseconds. */
    public static class PromotionVO implements Serializable {
        /**
         * Boxed, so it is null when absent, and unboxing it then throws.
         */
        private Integer type;
        private String activityId;
        private String copyWriter;
        private long timeLeft;

        public Integer getType() {
            return type;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getCopyWriter() {
            return copyWriter;
        }

        public long getTimeLeft() {
            return timeLeft;
        }

        /**
         * This is the only setter here, and it lets the countdown store what remains.
         */
        public void setTimeLeft(long timeLeft) {
            this.timeLeft = timeLeft;
        }
    }

    /** The product description: its images, or a decorated html page (useZhuangBa) with its script. */
    public static class ProductDescRemoteVo implements Serializable {
        private String t;
        private List<String> imgPaths;
        private Boolean useZhuangBa;
        private String content;
        private String jsContent;
        private List<String> fragment;

        public String getT() {
            return t;
        }

        public List<String> getImgPaths() {
            return imgPaths;
        }

        /**
         * Boxed, so it is null, not false, when absent. Boolean.TRUE.equals avoids unboxing a
         * null.
         */
        public Boolean getUseZhuangBa() {
            return useZhuangBa;
        }

        public String getContent() {
            return content;
        }

        public String getJsContent() {
            return jsContent;
        }

        public List<String> getFragment() {
            return fragment;
        }
    }

    /** The size chart entry of the product. */
    public static class ProductSizeVO implements Serializable {
        private String sizeCode;
        private String sizeName;
        private boolean showEntry;

        public String getSizeCode() {
            return sizeCode;
        }

        public String getSizeName() {
            return sizeName;
        }

        public boolean getShowEntry() {
            return showEntry;
        }
    }

    /** The combination (zt) the product belongs to. */
    public static class Zt implements Serializable {
        /**
         * Both ids are primitives and read 0 when absent, which can't be told from a sent 0.
         */
        private long gId;
        private long ztId;

        public long getgId() {
            return gId;
        }

        public long getZtId() {
            return ztId;
        }
    }

    /** A new product launch: its state (3 = over) and the countdown to it. */
    public static class Act implements Serializable {
        /**
         * An unset state reads 0, which is not 3, so a missing state does not count as over.
         */
        private int state;
        private long countdown;

        public int getState() {
            return state;
        }

        public long getCountdown() {
            return countdown;
        }
    }

    /** What changes with time and address: price, stock, promotion tags and coupons. */
    public static class ProductDynamicInfoVOBean implements Serializable {
        /**
         * Prices come in two forms, price as one string and price2 split into p and op. Both are
         * strings, so parse them before any sum.
         */
        private String price;
        private PriceTwo price2;
        /**
         * Reads false when absent.
         */
        private boolean spuStock;
        private StockAppVOBean stockAppVO;
        private List<PromTagsBean> promTags;
        private List<CouponVO> coupons;
        private CouponVOIGO agioCoupon;

        public String getPrice() {
            return price;
        }

        public PriceTwo getPrice2() {
            return price2;
        }

        public boolean getSpuStock() {
            return spuStock;
        }

        public StockAppVOBean getStockAppVO() {
            return stockAppVO;
        }

        public List<PromTagsBean> getPromTags() {
            return promTags;
        }

        public List<CouponVO> getCoupons() {
            return coupons;
        }

        public CouponVOIGO getAgioCoupon() {
            return agioCoupon;
        }

        /** The price (p) and the original price (op). */
        public static class PriceTwo implements Serializable {
            private String p;
            private String op;

            public String getP() {
                return p;
            }

            public String getOp() {
                return op;
            }
        }

        /** Stock at the chosen address: state, freight text, service text and cash on delivery. */
        public static class StockAppVOBean implements Serializable {
            /**
             * An answer without code or stockState leaves them at 0.
             */
            private int code;
            private int stockState;
            private String dcashDesc;
            private String serviceInfo;
            private boolean payOnDelivery;

            public int getCode() {
                return code;
            }

            public int getStockState() {
                return stockState;
            }

            public String getDcashDesc() {
                return dcashDesc;
            }

            public String getServiceInfo() {
                return serviceInfo;
            }

            public boolean isPayOnDelivery() {
                return payOnDelivery;
            }
        }

        /** A promotion tag; code "10" marks a gift tag whose gifts are listed. */
        public static class PromTagsBean implements Serializable {
            /**
             * code is a string, so match "10" with equals, not as a number.
             */
            private String code;
            private String name;
            private List<GiftsBean> gifts;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public List<GiftsBean> getGifts() {
                return gifts;
            }

            /** A gift that comes with the product: its name (nm) and sku (sid). */
            public static class GiftsBean implements Serializable {
                private String nm;
                private String sid;

                public String getNm() {
                    return nm;
                }

                public String getSid() {
                    return sid;
                }
            }
        }

        /** A coupon one may take for the product. */
        public static class CouponVO implements Serializable {
            private String name;
            /**
             * quota and parValue read 0.0 when absent.
             */
            private double quota;
            private double parValue;
            private int couponStyle;
            /**
             * Raw JSON text read as a string. DiscountDesc is its shape and must be parsed from it
             * separately, because no field has that type.
             */
            private String discountDesc;

            public String getName() {
                return name;
            }

            public double getQuota() {
                return quota;
            }

            public double getParValue() {
                return parValue;
            }

            public int getCouponStyle() {
                return couponStyle;
            }

            public String getDiscountDesc() {
                return discountDesc;
            }

            /** The discount rule of a discount coupon (couponStyle 3), sent as a JSON string. */
            public static class DiscountDesc implements Serializable {
                private String high;
                private List<Info> info;

                public String getHigh() {
                    return high;
                }

                public List<Info> getInfo() {
                    return info;
                }

                public static class Info implements Serializable {
                    private String discount;

                    public String getDiscount() {
                        return discount;
                    }
                }
            }
        }

        /** The discount campaign of the product: its title, rule page and buy/order times. */
        public static class CouponVOIGO implements Serializable {
            /**
             * The times are strings as sent, and nothing here parses or orders them.
             */
            private String title;
            private String actUrl;
            private String startTime;
            private String endTime;
            private String orderDoneTime;

            public String getTitle() {
                return title;
            }

            public String getActUrl() {
                return actUrl;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getOrderDoneTime() {
                return orderDoneTime;
            }
        }
    }
}
