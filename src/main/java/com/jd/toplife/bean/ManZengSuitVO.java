/*
 * Carries the data of one ManZeng suit: the SkuSetVO it extends, order-level Money totals,
 * threshold and gap amounts, quantity limits, gift lists and int type flags. Every member is a
 * private field with a plain accessor, and no method computes or checks anything, so whoever fills
 * the object must keep related values such as needMoney, balance and fullBalance consistent. The
 * class is itself a SkuSetVO and also holds a List of SkuSetVO, so an instance can contain further
 * groups, including other ManZengSuitVO objects. Getters return the stored references, so a caller
 * that changes a returned list changes this object's list too.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class ManZengSuitVO extends SkuSetVO implements Serializable{
    /**
     * An unset int here, as in every other int field of the class, reads 0, so a stored 0 cannot
     * be told apart from one never set.
     */
    private int fullRefundType;
    /**
     * Each List field starts as null rather than empty, so code iterating a getter's result must
     * check for null first.
     */
    private List<SuitVO> suitVos;
    private List<SkuSetVO> skuSets;
    private List<ProductSetVO> productSets;
    /**
     * Money fields start as null, and no getter substitutes a zero amount.
     */
    private Money orderTotalPrice;
    private Money orderTotalReward;
    private Money orderTotalDiscount;
    private Money orderbaseSuitDiscount;
    private int mobileContractFlag;
    private Money rePrice;
    private Money price;
    private Money discount;
    private Money needMoneyShow;
    /**
     * The field name is capitalised, so the setter assigns it without this because the parameter
     * differs only in case; getter-based tools expose it as needCategoryNum.
     */
    private int NeedCategoryNum;
    private String linkUrl;

    //满返满赠
    private int manFanZeng;
    private int multiPromotion;
    private int maxSkuNumInPool;
    private int minTotalSkuNum;
    private int poolSkuUnique;
    /**
     * Held as a double rather than Money, so any arithmetic on it is subject to floating-point
     * rounding.
     */
    private double rebate;

    //包邮
    private int freePostal;
    private Money rewardShow;

    /**
     * Independent of fullRefundType above; setting one never changes the other.
     */
    private int MFMZFullRefundType;

    private int mzExtTypeNeedNum;//返现额度类型需要消耗
    private Money mzExtTypeNeedMoneyShow;//返现额度类型需要消耗
    private int hitFullRefundLevel;//命中满返多少级
    private int manSuitType;//金额满返/数量满返
    /**
     * Kept apart from deliverNum below; nothing here copies one into the other.
     */
    private int moneyDeliverNum;//能购买商品的数量,满现金时候使用

    /**
     * needMoney, balance and fullBalance are stored as given. For example, with needMoney 100 and
     * a total of 80, the builder must set balance to 20 itself, because no method here subtracts.
     */
    private Money needMoney;//满赠需要多少钱
    private Money balance;//差多少钱
    private int deliverNum;//满赠能购买的商品数量
    private boolean achieveCondition;//是否达到满赠条件
    /**
     * The bound named in the trailing comment is not enforced: setAwardNum stores any int,
     * negatives included.
     */
    private int awardNum;//买了多少赠品，小于等于max
    private int needNum;//满赠需要多少数量
    private Money fullBalance;//距离满赠还差多少
    private List<SkuVO> manGiftSkus;//满赠赠品列表，达到满赠条件后，展示此列表
    private List<SkuVO> selectGiftSkus;//选赠商品列表，达到满赠条件后，展示此列表
    private Money addMoney;//加价购的价钱
    /**
     * Not derived from awardNum or deliverNum; it holds whatever was last set.
     */
    private int canSelectedGiftNum;//还能选多少赠品
    public List<SkuVO> getManGiftSkus() {
        return manGiftSkus;
    }

    /**
     * Keeps the caller's list reference without copying it, so later additions by the caller also
     * appear in manGiftSkus; passing null clears it.
     */
    public void setManGiftSkus(List<SkuVO> manGiftSkus) {
        this.manGiftSkus = manGiftSkus;
    }

    public List<SkuVO> getSelectGiftSkus() {
        return selectGiftSkus;
    }

    public void setSelectGiftSkus(List<SkuVO> selectGiftSkus) {
        this.selectGiftSkus = selectGiftSkus;
    }

    public Money getAddMoney() {
        return addMoney;
    }

    public void setAddMoney(Money addMoney) {
        this.addMoney = addMoney;
    }

    public int getCanSelectedGiftNum() {
        return canSelectedGiftNum;
    }

    public void setCanSelectedGiftNum(int canSelectedGiftNum) {
        this.canSelectedGiftNum = canSelectedGiftNum;
    }

    public Money getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(Money needMoney) {
        this.needMoney = needMoney;
    }

    public Money getBalance() {
        return balance;
    }

    public void setBalance(Money balance) {
        this.balance = balance;
    }

    public boolean isAchieveCondition() {
        return achieveCondition;
    }

    // Has no effect; the field is not changed through this setter.
    public void setAchieveCondition(boolean achieveCondition) {
    }

    public int getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    public Money getFullBalance() {
        return fullBalance;
    }

    public void setFullBalance(Money fullBalance) {
        this.fullBalance = fullBalance;
    }

    public int getDeliverNum() {
        return deliverNum;
    }

    public void setDeliverNum(int deliverNum) {
        this.deliverNum = deliverNum;
    }
    public int getMoneyDeliverNum() {
        return moneyDeliverNum;
    }

    public void setMoneyDeliverNum(int moneyDeliverNum) {
        this.moneyDeliverNum = moneyDeliverNum;
    }

    public int getManSuitType() {
        return manSuitType;
    }

    public void setManSuitType(int manSuitType) {
        this.manSuitType = manSuitType;
    }

    public int getHitFullRefundLevel() {
        return hitFullRefundLevel;
    }

    public void setHitFullRefundLevel(int hitFullRefundLevel) {
        this.hitFullRefundLevel = hitFullRefundLevel;
    }

    public Money getMzExtTypeNeedMoneyShow() {
        return mzExtTypeNeedMoneyShow;
    }

    public void setMzExtTypeNeedMoneyShow(Money mzExtTypeNeedMoneyShow) {
        this.mzExtTypeNeedMoneyShow = mzExtTypeNeedMoneyShow;
    }

    public int getMzExtTypeNeedNum() {
        return mzExtTypeNeedNum;
    }

    public void setMzExtTypeNeedNum(int mzExtTypeNeedNum) {
        this.mzExtTypeNeedNum = mzExtTypeNeedNum;
    }

    /**
     * The name starts with two capitals, so bean introspection keeps the property as
     * MFMZFullRefundType rather than lower-casing the first letter.
     */
    public int getMFMZFullRefundType() {
        return MFMZFullRefundType;
    }

    public void setMFMZFullRefundType(int MFMZFullRefundType) {
        this.MFMZFullRefundType = MFMZFullRefundType;
    }

    public Money getRewardShow() {
        return rewardShow;
    }

    public void setRewardShow(Money rewardShow) {
        this.rewardShow = rewardShow;
    }

    public int getFreePostal() {
        return freePostal;
    }

    public void setFreePostal(int freePostal) {
        this.freePostal = freePostal;
    }

    public double getRebate() {
        return rebate;
    }

    /**
     * Accepts any double, including NaN or negative values; no range is checked.
     */
    public void setRebate(double rebate) {
        this.rebate = rebate;
    }

    public int getPoolSkuUnique() {
        return poolSkuUnique;
    }

    public void setPoolSkuUnique(int poolSkuUnique) {
        this.poolSkuUnique = poolSkuUnique;
    }

    public int getMinTotalSkuNum() {
        return minTotalSkuNum;
    }

    public void setMinTotalSkuNum(int minTotalSkuNum) {
        this.minTotalSkuNum = minTotalSkuNum;
    }

    public int getMaxSkuNumInPool() {
        return maxSkuNumInPool;
    }

    public void setMaxSkuNumInPool(int maxSkuNumInPool) {
        this.maxSkuNumInPool = maxSkuNumInPool;
    }

    public int getMultiPromotion() {
        return multiPromotion;
    }

    public void setMultiPromotion(int multiPromotion) {
        this.multiPromotion = multiPromotion;
    }

    public int getManFanZeng() {
        return manFanZeng;
    }

    public void setManFanZeng(int manFanZeng) {
        this.manFanZeng = manFanZeng;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getNeedCategoryNum() {
        return NeedCategoryNum;
    }

    public void setNeedCategoryNum(int needCategoryNum) {
        NeedCategoryNum = needCategoryNum;
    }



    public Money getNeedMoneyShow() {
        return needMoneyShow;
    }

    public void setNeedMoneyShow(Money needMoneyShow) {
        this.needMoneyShow = needMoneyShow;
    }

    public int getFullRefundType() {
        return fullRefundType;
    }

    public void setFullRefundType(int fullRefundType) {
        this.fullRefundType = fullRefundType;
    }

    public List<SuitVO> getSuitVos() {
        return suitVos;
    }

    public void setSuitVos(List<SuitVO> suitVos) {
        this.suitVos = suitVos;
    }

    public List<SkuSetVO> getSkuSets() {
        return skuSets;
    }

    public void setSkuSets(List<SkuSetVO> skuSets) {
        this.skuSets = skuSets;
    }

    public List<ProductSetVO> getProductSets() {
        return productSets;
    }

    public void setProductSets(List<ProductSetVO> productSets) {
        this.productSets = productSets;
    }

    public Money getOrderTotalPrice() {
        return orderTotalPrice;
    }

    /**
     * Stored as given; it is not recomputed from the suit or SKU lists held here.
     */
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

    public Money getRePrice() {
        return rePrice;
    }

    public void setRePrice(Money rePrice) {
        this.rePrice = rePrice;
    }

    public Money getPrice() {
        return price;
    }

    /**
     * price, rePrice and discount are independent fields, so this class keeps no relation between
     * them, such as price minus discount.
     */
    public void setPrice(Money price) {
        this.price = price;
    }

    public Money getDiscount() {
        return discount;
    }

    public void setDiscount(Money discount) {
        this.discount = discount;
    }
}
