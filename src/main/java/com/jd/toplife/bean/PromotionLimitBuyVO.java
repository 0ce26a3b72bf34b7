/*
 * Describes one purchase limit that a promotion places on a SKU: the allowed quantity, the
 * promotion's ID and type, a limit-type code, a minimum order quantity and several
 * stored-but-unused codes. All fields are plain accessors with no validation.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class PromotionLimitBuyVO implements Serializable{
    /**
     * No relation to minNum is enforced, so a minimum above the allowed quantity is accepted as
     * is.
     */
    private int num;// 限购数量

    private long promotionId;// 活动Id

    private int promotionType;// 活动类型

    private int limitUserType;// 这个暂无用.现在都只是限购人

    private int originNum;// 原始限购数(这个暂无用)

    private int operationFlag;// 操作标识(这个暂无用)

    private int buyLimitType;// 限购类型.1普通限购人。2新客户限购。3首次限购。4周期限定。

    /**
     * Held as a String, while promotionId is a long, so comparisons with numeric SKU IDs need a
     * conversion.
     */
    private String skuId;// 该商品Id

    private int minNum;// 小单品团购起订量


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getLimitUserType() {
        return limitUserType;
    }

    public void setLimitUserType(int limitUserType) {
        this.limitUserType = limitUserType;
    }

    public int getOriginNum() {
        return originNum;
    }

    public void setOriginNum(int originNum) {
        this.originNum = originNum;
    }

    public int getOperationFlag() {
        return operationFlag;
    }

    public void setOperationFlag(int operationFlag) {
        this.operationFlag = operationFlag;
    }

    public int getBuyLimitType() {
        return buyLimitType;
    }

    public void setBuyLimitType(int buyLimitType) {
        this.buyLimitType = buyLimitType;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }
}
