/*
 * Serializable entry of a product set: display name, a count, a PromotionVO, a check type, two
 * group-buying flags, a long timestamp and an item type. All are held in fields with plain getters
 * and setters.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class SkuSetVO implements Serializable{
    private String name;  //组合名称：  配菜N选1、配菜2选1
    /**
     * num and checkType both start at 0, and this class applies no range check to either.
     */
    private int num;
    private PromotionVO promotion;

    private int checkType;
    private boolean flashGroupBuying;
    private boolean groupBuying;
    private long timestamp;
    /**
     * The explicit 0 equals the int default, so an entry whose type is never set counts as an
     * ordinary product per the comment's mapping.
     */
    private int itemType = 0;		// 套装条目类型 0：普通商品，1：加价购

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public PromotionVO getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionVO promotion) {
        this.promotion = promotion;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public boolean isFlashGroupBuying() {
        return flashGroupBuying;
    }

    public void setFlashGroupBuying(boolean flashGroupBuying) {
        this.flashGroupBuying = flashGroupBuying;
    }

    public boolean isGroupBuying() {
        return groupBuying;
    }

    public void setGroupBuying(boolean groupBuying) {
        this.groupBuying = groupBuying;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
