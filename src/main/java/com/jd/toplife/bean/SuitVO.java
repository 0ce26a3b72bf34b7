/*
 * Serializable holder that adds suit-level amounts, flags and a list of ProductSetVO entries on
 * top of SkuSetVO. Every member is a plain field with a getter and setter, and no total is
 * computed here.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class SuitVO extends SkuSetVO implements Serializable {

    /**
     * delFlag and mobileContractFlag are ints that read 0 when not set.
     */
    private int delFlag;
    //优惠套装 套装明细
    private List<ProductSetVO> productSets;
    //订单总价格
    private Money orderTotalPrice;
    /**
     * Each Money field starts null and is stored as given, so callers null-check before use.
     */
    private Money orderTotalReward;
    //订单总优惠
    private Money orderTotalDiscount;
    //订单总套装优惠
    private Money orderbaseSuitDiscount;
    private int mobileContractFlag;

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<ProductSetVO> getProductSets() {
        return productSets;
    }

    public void setProductSets(List<ProductSetVO> productSets) {
        this.productSets = productSets;
    }

    public Money getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(Money orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public Money getOrderTotalReward() {
        return orderTotalReward;
    }

    public void setOrderTotalReward(Money orderTotalReward) {
        this.orderTotalReward = orderTotalReward;
    }

    public Money getOrderTotalDiscount() {
        return orderTotalDiscount;
    }

    public void setOrderTotalDiscount(Money orderTotalDiscount) {
        this.orderTotalDiscount = orderTotalDiscount;
    }

    public Money getOrderbaseSuitDiscount() {
        return orderbaseSuitDiscount;
    }

    public void setOrderbaseSuitDiscount(Money orderbaseSuitDiscount) {
        this.orderbaseSuitDiscount = orderbaseSuitDiscount;
    }

    public int getMobileContractFlag() {
        return mobileContractFlag;
    }

    public void setMobileContractFlag(int mobileContractFlag) {
        this.mobileContractFlag = mobileContractFlag;
    }

    /**
     * rePrice, price and discount are held apart from the order totals above; setting discount
     * leaves orderTotalDiscount and orderbaseSuitDiscount unchanged, and nothing here checks that
     * they agree.
     */
    private Money rePrice;
    private Money price;

    public Money getRePrice() {
        return rePrice;
    }

    public void setRePrice(Money rePrice) {
        this.rePrice = rePrice;
    }

    public Money getPrice() {
        return price;
    }

    public void setPrice(Money price) {
        this.price = price;
    }

    public Money getDiscount() {
        return discount;
    }

    public void setDiscount(Money discount) {
        this.discount = discount;
    }

    private Money discount;
}
