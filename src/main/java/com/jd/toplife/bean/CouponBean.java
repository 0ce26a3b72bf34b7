/*
 * Holds one coupon's state as a serializable bean: batch and coupon ids, style, type and kind
 * codes, BigDecimal money amounts, long time stamps with separate string copies of begin and end
 * time, shop and platform limits, share and sell flags, and display texts. Tiered reductions sit
 * in a DiscountInfo, which holds a list of Info tiers. No method computes anything. Each getter
 * returns the stored value or reference and each setter overwrites it, so related fields such as
 * endTime and end_Time agree only when the caller sets both.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CouponBean implements Serializable {

    /**
     * One tier: a quota and a discount amount, both null until set. No serialVersionUID is
     * declared here, so Java derives one from the class structure, and adding or renaming a field
     * changes it and stops older serialized tiers from being read back.
     */
    public static class Info implements Serializable {
        private BigDecimal discount;

        private BigDecimal quota;

        public BigDecimal getDiscount() {
            return discount;
        }

        public void setDiscount(BigDecimal discount) {
            this.discount = discount;
        }

        public BigDecimal getQuota() {
            return quota;
        }

        public void setQuota(BigDecimal quota) {
            this.quota = quota;
        }
    }

    /**
     * Must be Serializable because CouponBean serializes its discountInfo field through this type;
     * otherwise writing a bean with a non-null discountInfo throws NotSerializableException.
     */
    public static class DiscountInfo implements Serializable {
        private BigDecimal high;

        /**
         * Serialized as whatever List object was set, so that list's own class must be
         * serializable too, not only the Info elements.
         */
        private List<Info> info;

        public BigDecimal getHigh() {
            return high;
        }

        public void setHigh(BigDecimal high) {
            this.high = high;
        }

        /**
         * Returns the stored list itself, so adding or removing tiers through it changes this
         * DiscountInfo directly.
         */
        public List<Info> getInfo() {
            return info;
        }

        public void setInfo(List<Info> info) {
            this.info = info;
        }
    }

    /**
     * Fixed serialization id: streams written earlier stay readable after field changes only while
     * this value is kept; a new value makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8533614301346902241L;

    /**
     * 批次ID
     */
    private long batchId;
    /**
     * 优惠券Id
     */
    private String couponId;
    /**
     * 平台
     */
    private String platFormInfo;

    /**
     * Starts at -1 instead of Java's default 0, so a bean whose platform was never set reads -1
     * and can be told apart from an explicit 0.
     */
    private int platform = -1;

    /**
     * 过期时间
     */
    private long endTime;

    /**
     * 使用时间
     */
    private long useTime;

    private String btn_desc;

    /**
     * end_Time and begin_Time are text forms kept apart from the long endTime and beginTime;
     * setting one form never updates the other.
     */
    private String end_Time;

    private String begin_Time;

    public BigDecimal getAmount2() {
        return amount2;
    }

    public void setAmount2(BigDecimal amount2) {
        this.amount2 = amount2;
    }

    private BigDecimal amount2;

    public String getBtn_desc() {
        return btn_desc;
    }

    public void setBtn_desc(String btn_desc) {
        this.btn_desc = btn_desc;
    }

    public String getEnd_Time() {
        return end_Time;
    }

    public void setEnd_Time(String end_Time) {
        this.end_Time = end_Time;
    }

    public String getBegin_Time() {
        return begin_Time;
    }

    public void setBegin_Time(String begin_Time) {
        this.begin_Time = begin_Time;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * selected and readOnly are primitive booleans, so a new bean reads as neither selected nor
     * read-only until the setters run.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private String showDesc;

    /**
     * 是否选中
     */
    private boolean selected;
    /**
     * 是否只读
     */
    private boolean readOnly;

    /**
     * 优惠券类型
     */
    private int couponStyle;


    /**
     * 优惠券类型
     */
    private int couponType;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 开始时间
     */
    private long beginTime;

    /**
     * These amounts are null until set, so arithmetic on them needs a null check first. BigDecimal
     * keeps decimal fractions exact: 0.1 plus 0.2 gives 0.3, not a binary rounding error.
     */
    private BigDecimal realDiscount;
    private BigDecimal maxDiscount;
    private BigDecimal discount;

    /**
     * 满x减y
     */
    private BigDecimal quota;

    /**
     * 状态
     */
    private int state;

    /**
     * orderId and the time fields are primitive longs, so an unset value reads as 0 rather than
     * null.
     */
    private long orderId;

    private String pin;
    /**
     * pwdKey and passKey are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    private String pwdKey;

    /**
     * 优惠券种类
     */
    private int couponKind = -1;

    /**
     * 使用说明文案
     */
    private String limitStr;

    /**
     * 提供 规则跳转的文案
     */
    private String linkStr;



    /**
     * Like platform, starts at -1 so an unset area type differs from 0.
     */
    private int areaType = -1;
    /**
     * 区域描述
     */
    private String areaDesc;

    /*
     *可以被分享
     */
    private boolean canBeShare;

    /*
     * 可被售卖
     */
    private boolean canBeSell;
    /*
    出售列表ID
     */
    private long sellId;

    /**
     * operateTime and completeTime are set only through their setters; nothing here fills them
     * from state changes.
     */
    private long operateTime;

    private long completeTime;

    /**
     * 个人分配赠币
     */
    private int beanNumForPerson;

    /**
     * 平台分配赠币
     */
    private int beanNumForPlat;

    /**
     * 分享记录Id
     */
    private String shareId;

    /**
     * 限制的商铺Id
     */
    private long shopId;
    /**
     * Stored separately from shopId; neither accessor derives one id from the other.
     */
    private long venderId;

    /**
     * 商铺名称
     */
    private String shopName;

    /**
     * 平台
     */
    private List<Integer> platformDetails;

    /**
     * 优惠券title
     */
    private String couponTitle;
    /**
     * 有效期类型
     */
    private int expireType;

    /**
     * Starts at 1, not 0, so a bean built without setHourCoupon reports 1.
     */
    private int hourCoupon = 1;



    private int appCouponType;

    /**
     * Also starts at 1; overlayDesc is kept apart and is not updated when this changes.
     */
    private int isOverlay = 1;

    private String overlayDesc;

    /**
     * Null unless setDiscountInfo was called; only then do tiered Info entries exist for this
     * coupon.
     */
    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(DiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    /**
     * 阶梯满减券信息
     */
    private DiscountInfo discountInfo;

    /**
     * Open-ended string pairs. The getter returns the stored map itself, so writes through it
     * change this bean, and serialization succeeds only if the map object set here is
     * serializable.
     */
    private Map<String,String> extInfo;

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }


    public String getPwdKey() {
        return pwdKey;
    }

    public void setPwdKey(String pwdKey){
        this.pwdKey = pwdKey;
    }

    public int getExpireType() {
        return expireType;
    }

    public void setExpireType(int expireType) {
        this.expireType = expireType;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPlatFormInfo() {
        return platFormInfo;
    }

    public void setPlatFormInfo(String platFormInfo) {
        this.platFormInfo = platFormInfo;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public BigDecimal getRealDiscount() {
        return realDiscount;
    }

    public void setRealDiscount(BigDecimal realDiscount) {
        this.realDiscount = realDiscount;
    }

    public BigDecimal getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(BigDecimal maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getQuota() {
        return quota;
    }

    public void setQuota(BigDecimal quota) {
        this.quota = quota;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCouponStyle() {
        return couponStyle;
    }

    public void setCouponStyle(int couponStyle) {
        this.couponStyle = couponStyle;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Reads passKey, declared further down with the other fields; unrelated to getPwdKey.
     */
    public String getPassKey() {
        return passKey;
    }

    public void setPassKey(String passKey) {
        this.passKey = passKey;
    }

    public int getCouponKind() {
        return couponKind;
    }

    public void setCouponKind(int couponKind) {
        this.couponKind = couponKind;
    }

    public String getLimitStr() {
        return limitStr;
    }

    public void setLimitStr(String limitStr) {
        this.limitStr = limitStr;
    }

    public String getLinkStr() {
        return linkStr;
    }

    public void setLinkStr(String linkStr) {
        this.linkStr = linkStr;
    }

    /**
     * Returns -1 unless setPlatform ran; platFormInfo and platformDetails are stored separately
     * and never derived from this code.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }

    /**
     * Declared after its accessors; where a field sits in the class does not affect the methods
     * that use it.
     */
    private String passKey;

    public boolean isCanBeShare() {
        return canBeShare;
    }

    public void setCanBeShare(boolean canBeShare) {
        this.canBeShare = canBeShare;
    }

    public boolean isCanBeSell() {
        return canBeSell;
    }

    public void setCanBeSell(boolean canBeSell) {
        this.canBeSell = canBeSell;
    }

    public long getSellId() {
        return sellId;
    }

    public void setSellId(long sellId) {
        this.sellId = sellId;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public int getBeanNumForPerson() {
        return beanNumForPerson;
    }

    public void setBeanNumForPerson(int beanNumForPerson) {
        this.beanNumForPerson = beanNumForPerson;
    }

    public int getBeanNumForPlat() {
        return beanNumForPlat;
    }

    public void setBeanNumForPlat(int beanNumForPlat) {
        this.beanNumForPlat = beanNumForPlat;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getVenderId() {
        return venderId;
    }

    public void setVenderId(long venderId) {
        this.venderId = venderId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Returns the stored list reference, or null when never set, so callers must check before
     * iterating.
     */
    public List<Integer> getPlatformDetails() {
        return platformDetails;
    }

    public void setPlatformDetails(List<Integer> platformDetails) {
        this.platformDetails = platformDetails;
    }

    public int getHourCoupon() {
        return hourCoupon;
    }

    public void setHourCoupon(int hourCoupon) {
        this.hourCoupon = hourCoupon;
    }

    public int getAppCouponType() {
        return appCouponType;
    }

    public void setAppCouponType(int appCouponType) {
        this.appCouponType = appCouponType;
    }

    public int getIsOverlay() {
        return isOverlay;
    }

    /**
     * Accepts any int; nothing here limits the value to 0 or 1.
     */
    public void setIsOverlay(int isOverlay) {
        this.isOverlay = isOverlay;
    }

    public String getOverlayDesc() {
        return overlayDesc;
    }

    public void setOverlayDesc(String overlayDesc) {
        this.overlayDesc = overlayDesc;
    }

}
