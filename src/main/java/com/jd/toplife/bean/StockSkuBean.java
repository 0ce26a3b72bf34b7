/*
 * Flat Gson-mapped, Serializable holder of one SKU's stock and purchase fields, read and written
 * only through plain accessors with no derived values. Its fields match StockSkuLot.StockSku one
 * for one, yet the two are separate types, so a change to one is not reflected in the other.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class StockSkuBean implements Serializable {
    /**
     * arrivalDate	预计到货时间
     * channel	渠道
     * stockState 库存状态
     * isPurchase	是否可购买
     * popType	Pop类型
     * rfg	直发标识
     * rid	赠品标识
     * rn	商品标识
     * sidDely	京东配送标识
     * skuState	售卖标识
     */

    private String arrivalDate;
    private int channel;
    /**
     * Gson keys this on the field name isPurchase; the accessors are isIsPurchase/setIsPurchase,
     * which bean tools read as a property named isPurchase.
     */
    private boolean isPurchase;
    private int popType;
    private int rfg;
    /**
     * Typed Object, so Gson keeps whatever the JSON holds: text as String, numbers as Double,
     * objects as maps and arrays as lists.
     */
    private Object rid;
    private int rn;
    private String sidDely;
    /**
     * The int fields read 0 when absent, so 0 cannot be told apart from a missing key.
     */
    private int skuState;
    private int stockState;
    private String stockStateName;

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isIsPurchase() {
        return isPurchase;
    }

    public void setIsPurchase(boolean isPurchase) {
        this.isPurchase = isPurchase;
    }

    public int getPopType() {
        return popType;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public int getRfg() {
        return rfg;
    }

    public void setRfg(int rfg) {
        this.rfg = rfg;
    }

    public Object getRid() {
        return rid;
    }

    public void setRid(Object rid) {
        this.rid = rid;
    }

    public int getRn() {
        return rn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public String getSidDely() {
        return sidDely;
    }

    public void setSidDely(String sidDely) {
        this.sidDely = sidDely;
    }

    public int getSkuState() {
        return skuState;
    }

    public void setSkuState(int skuState) {
        this.skuState = skuState;
    }

    public int getStockState() {
        return stockState;
    }

    public void setStockState(int stockState) {
        this.stockState = stockState;
    }

    public String getStockStateName() {
        return stockStateName;
    }

    public void setStockStateName(String stockStateName) {
        this.stockStateName = stockStateName;
    }
}
