/*
 * Models a shopping cart as a tree of serializable holders: the top level keeps cart-wide totals,
 * selection flags, a cookie string, an SKU id list and one entry per vendor, and each vendor entry
 * keeps its own shop details, two price totals and a sorted item list. No method computes
 * anything; each getter returns exactly what its setter last stored, so totals and per-vendor
 * values agree only if whoever fills the bean keeps them so. Nested types are static, so each can
 * be created and serialized without an enclosing CartBean.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：购物车
 */
public class CartBean implements Serializable{

    /**
     * totalRePrice, totalPromotionPrice and the vendor price beans share one field layout but are
     * separate classes, so a value moves between them only by copying each field.
     */
    private TotalRePriceBean totalRePrice;
    private TotalPromotionPriceBean totalPromotionPrice;
    private DeliveryInfoBean deliveryInfo;
    private String cookieStr;
    /**
     * checkIsAll, checkedCartState and followSkuCount are primitive ints, so a bean whose setters
     * were never called reports 0, which a reader cannot tell apart from an explicit 0.
     */
    private int checkIsAll;
    private boolean canUseDQ;
    /**
     * These two totals are Strings, unlike the bean-typed totals beside them, so arithmetic needs
     * parsing first, and null or non-numeric text is stored without complaint.
     */
    private String zyqqgTotalJdPrice;
    private String zyTotalJdPrice;
    private DpTotalJdPriceBean dpTotalJdPrice;
    private int checkedCartState;
    private int followSkuCount;
    /**
     * Elements are boxed Long, so the list may hold null, which throws NullPointerException when
     * unboxed to long.
     */
    private List<Long> originalSkus;
    private List<VenderShopCartListBean> venderShopCartList;

    private String promotionID;
    private String promoInfo;

    private boolean presale;

    public TotalRePriceBean getTotalRePrice() {
        return totalRePrice;
    }

    public void setTotalRePrice(TotalRePriceBean totalRePrice) {
        this.totalRePrice = totalRePrice;
    }

    public TotalPromotionPriceBean getTotalPromotionPrice() {
        return totalPromotionPrice;
    }

    public void setTotalPromotionPrice(TotalPromotionPriceBean totalPromotionPrice) {
        this.totalPromotionPrice = totalPromotionPrice;
    }

    public int getCheckIsAll() {
        return checkIsAll;
    }

    public void setCheckIsAll(int checkIsAll) {
        this.checkIsAll = checkIsAll;
    }

    /**
     * Uses the get prefix while presale uses is; JavaBeans introspection accepts both for a
     * boolean, so the property names stay canUseDQ and presale.
     */
    public boolean getCanUseDQ() {
        return canUseDQ;
    }

    public void setCanUseDQ(boolean canUseDQ) {
        this.canUseDQ = canUseDQ;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }


    /**
     * Returns the stored list itself, so edits through the result change this cart; it is null
     * until setOriginalSkus is called.
     */
    public List<Long> getOriginalSkus() {
        return originalSkus;
    }

    /**
     * Keeps the caller's list reference with no copy or null check, so later changes the caller
     * makes to that list show up here.
     */
    public void setOriginalSkus(List<Long> originalSkus) {
        this.originalSkus = originalSkus;
    }

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public String getPromoInfo() {
        return promoInfo;
    }

    public void setPromoInfo(String promoInfo) {
        this.promoInfo = promoInfo;
    }

    public boolean isPresale() {
        return presale;
    }

    public void setPresale(boolean presale) {
        this.presale = presale;
    }

    public int getCheckedCartState() {
        return checkedCartState;
    }

    public void setCheckedCartState(int checkedCartState) {
        this.checkedCartState = checkedCartState;
    }

    public String getZyTotalJdPrice() {
        return zyTotalJdPrice;
    }

    public void setZyTotalJdPrice(String zyTotalJdPrice) {
        this.zyTotalJdPrice = zyTotalJdPrice;
    }

    public String getZyqqgTotalJdPrice() {
        return zyqqgTotalJdPrice;
    }

    public void setZyqqgTotalJdPrice(String zyqqgTotalJdPrice) {
        this.zyqqgTotalJdPrice = zyqqgTotalJdPrice;
    }

    public DpTotalJdPriceBean getDpTotalJdPrice() {
        return dpTotalJdPrice;
    }

    public void setDpTotalJdPrice(DpTotalJdPriceBean dpTotalJdPrice) {
        this.dpTotalJdPrice = dpTotalJdPrice;
    }

    public int getFollowSkuCount() {
        return followSkuCount;
    }

    public void setFollowSkuCount(int followSkuCount) {
        this.followSkuCount = followSkuCount;
    }

    public DeliveryInfoBean getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfoBean deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    /**
     * Same reference rules as getOriginalSkus: the returned list is the stored one and may be
     * null.
     */
    public List<VenderShopCartListBean> getVenderShopCartList() {
        return venderShopCartList;
    }

    public void setVenderShopCartList(List<VenderShopCartListBean> venderShopCartList) {
        this.venderShopCartList = venderShopCartList;
    }

    /**
     * A serialVersionUID mismatch between writer and reader makes deserialization of this class
     * fail, so changing the value breaks reading earlier streams.
     */
    public static class TotalPromotionPriceBean implements Serializable{

        private static final long serialVersionUID = 7789589576382685329L;
        /**
         * cent is a double here while the other price beans use long, so copying it into one of
         * them needs an explicit cast that drops the fraction, for example 1999.7 becomes 1999.
         */
        private double cent;
        private String currency;
        private String currencyCode;
        /**
         * centFactor and amount are stored independently of cent; nothing here derives one from
         * another, so they agree only if set together.
         */
        private int centFactor;
        private String amount;

        public double getCent() {
            return cent;
        }

        public void setCent(double cent) {
            this.cent = cent;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public int getCentFactor() {
            return centFactor;
        }

        public void setCentFactor(int centFactor) {
            this.centFactor = centFactor;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    public static class TotalRePriceBean implements Serializable{

        private static final long serialVersionUID = -7760496823138132200L;
        private long cent;
        private String currency;
        private String currencyCode;
        private int centFactor;
        private String amount;

        public long getCent() {
            return cent;
        }

        public void setCent(long cent) {
            this.cent = cent;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public int getCentFactor() {
            return centFactor;
        }

        public void setCentFactor(int centFactor) {
            this.centFactor = centFactor;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Declares no fields, so an instance holds no values and serializing it writes only its class
     * descriptor.
     */
    public static class DeliveryInfoBean implements Serializable{
        private static final long serialVersionUID = -8706109016231092793L;
    }

    /**
     * Like DeliveryInfoBean it holds no fields, so getDpTotalJdPrice can only show whether an
     * instance was set, not any value inside it.
     */
    public static class DpTotalJdPriceBean implements Serializable{
        private static final long serialVersionUID = 1255496077263156945L;
    }

    /**
     * The fresh and not-fresh totals are separate beans of identical shape; nothing here combines
     * them, so a reader wanting both must read each.
     */
    public static class VenderShopCartListBean implements Serializable{

        private static final long serialVersionUID = -5153131714168179445L;
        private PopInfoBean popInfo;
        private FreshSkuPriceBean freshSkuPrice;
        private NotFreshSkuPriceBean notFreshSkuPrice;
        /**
         * An int defaulting to 0 when unset; setCheckType accepts any value without a range check.
         */
        private int checkType;
        private List<SortedListBean> sortedList;

        public PopInfoBean getPopInfo() {
            return popInfo;
        }

        public void setPopInfo(PopInfoBean popInfo) {
            this.popInfo = popInfo;
        }

        public FreshSkuPriceBean getFreshSkuPrice() {
            return freshSkuPrice;
        }

        public void setFreshSkuPrice(FreshSkuPriceBean freshSkuPrice) {
            this.freshSkuPrice = freshSkuPrice;
        }

        public NotFreshSkuPriceBean getNotFreshSkuPrice() {
            return notFreshSkuPrice;
        }

        public void setNotFreshSkuPrice(NotFreshSkuPriceBean notFreshSkuPrice) {
            this.notFreshSkuPrice = notFreshSkuPrice;
        }

        public List<SortedListBean> getSortedList() {
            return sortedList;
        }

        public void setSortedList(List<SortedListBean> sortedList) {
            this.sortedList = sortedList;
        }

        public void setCheckType(int checkType) {
            this.checkType = checkType;
        }

        public int getCheckType() {
            return checkType;
        }

        public static class PopInfoBean implements Serializable{

            private static final long serialVersionUID = 1730048213362464839L;
            /**
             * venderId is an int here, while CheckStockBean keeps venderId as a String, so passing
             * one to the other needs Integer.parseInt or String.valueOf.
             */
            private int venderId;
            private String venderName;
            private int venderType;
            private int venderColType;

            public int getVenderId() {
                return venderId;
            }

            public void setVenderId(int venderId) {
                this.venderId = venderId;
            }

            public String getVenderName() {
                return venderName;
            }

            public void setVenderName(String venderName) {
                this.venderName = venderName;
            }

            public int getVenderType() {
                return venderType;
            }

            public void setVenderType(int venderType) {
                this.venderType = venderType;
            }

            public int getVenderColType() {
                return venderColType;
            }

            public void setVenderColType(int venderColType) {
                this.venderColType = venderColType;
            }
        }

        /**
         * Identical in layout to NotFreshSkuPriceBean and TotalRePriceBean; a change to one layout
         * is not carried to the others, so they must be edited in step.
         */
        public static class FreshSkuPriceBean implements Serializable{

            private static final long serialVersionUID = -5147769162893951127L;
            private long cent;
            private String currency;
            private String currencyCode;
            private int centFactor;
            private String amount;

            public long getCent() {
                return cent;
            }

            public void setCent(long cent) {
                this.cent = cent;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
            }

            public int getCentFactor() {
                return centFactor;
            }

            public void setCentFactor(int centFactor) {
                this.centFactor = centFactor;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }

        /**
         * Has its own serialVersionUID distinct from FreshSkuPriceBean's, so either class can
         * change its UID without affecting streams of the other.
         */
        public static class NotFreshSkuPriceBean implements Serializable{

            private static final long serialVersionUID = -4548147637796515882L;
            private long cent;
            private String currency;
            private String currencyCode;
            private int centFactor;
            private String amount;

            public long getCent() {
                return cent;
            }

            public void setCent(long cent) {
                this.cent = cent;
            }

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
            }

            public int getCentFactor() {
                return centFactor;
            }

            public void setCentFactor(int centFactor) {
                this.centFactor = centFactor;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
