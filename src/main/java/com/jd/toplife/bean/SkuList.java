/*
 * Data holder for one product entry, with price, sale-state, timing and display fields plus a
 * LiveShareGoods.Jump2 target. Each field has a getter and setter with no further logic. Unlike
 * the other beans alongside it, it does not implement Serializable.
 */
package com.jd.toplife.bean;

public class SkuList{

    private String brandName;
    /**
     * The accessors are isNew and setNew, so under JavaBeans naming the property is called new
     * while the field is isNew.
     */
    private boolean isNew;
    /**
     * canSell, liveOnly, preSold and purchased are ints rather than booleans; each is 0 until set,
     * and this class gives no meaning to particular values.
     */
    private int canSell;
    /**
     * endRemainTime, explainStartTime and startRemainTime are plain ints; this class applies no
     * unit or conversion to them.
     */
    private int endRemainTime;
    private int exceptionStyle;
    private int explain;
    private int explainStartTime;
    /**
     * The int id and the String sku are kept side by side; nothing here relates one to the other.
     */
    private int id;
    private String img;
    private LiveShareGoods.Jump2 jump;
    private int liveOnly;
    /**
     * marketPrice and price are Strings, stored and returned as given, with no parsing or
     * formatting.
     */
    private String marketPrice;
    private int preSold;
    private String price;
    /**
     * Read through getPromotion rather than isPromotion even though it is a boolean; promotionId
     * beside it is a String.
     */
    private boolean promotion;
    private String promotionId;
    private int purchased;
    private String sku;
    private int soldRate;
    /**
     * sort and top are plain ints; no ordering or comparison logic uses them in this class.
     */
    private int sort;
    private int startRemainTime;
    private String title;
    private int top;
    private int type;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getCanSell() {
        return canSell;
    }

    public void setCanSell(int canSell) {
        this.canSell = canSell;
    }

    public int getEndRemainTime() {
        return endRemainTime;
    }

    public void setEndRemainTime(int endRemainTime) {
        this.endRemainTime = endRemainTime;
    }

    public int getExceptionStyle() {
        return exceptionStyle;
    }

    public void setExceptionStyle(int exceptionStyle) {
        this.exceptionStyle = exceptionStyle;
    }

    public int getExplain() {
        return explain;
    }

    public void setExplain(int explain) {
        this.explain = explain;
    }

    public int getExplainStartTime() {
        return explainStartTime;
    }

    public void setExplainStartTime(int explainStartTime) {
        this.explainStartTime = explainStartTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public LiveShareGoods.Jump2 getJump() {
        return jump;
    }

    public void setJump(LiveShareGoods.Jump2 jump) {
        this.jump = jump;
    }

    public int getLiveOnly() {
        return liveOnly;
    }

    public void setLiveOnly(int liveOnly) {
        this.liveOnly = liveOnly;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getPreSold() {
        return preSold;
    }

    public void setPreSold(int preSold) {
        this.preSold = preSold;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean getPromotion() {
        return promotion;
    }

    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getSoldRate() {
        return soldRate;
    }

    public void setSoldRate(int soldRate) {
        this.soldRate = soldRate;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStartRemainTime() {
        return startRemainTime;
    }

    public void setStartRemainTime(int startRemainTime) {
        this.startRemainTime = startRemainTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
