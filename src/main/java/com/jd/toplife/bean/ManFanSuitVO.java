/*
 * A serializable value object for a promotion suit that extends SkuSetVO with order totals,
 * threshold amounts and counts, refund and gift settings, and nested sku, product and suit lists.
 * It has no logic: each setter stores the value it is given and each getter returns it. Any
 * consistency between related fields, such as needMoney and needMoneyShow, is therefore up to
 * whoever fills the object. Because the class is itself a SkuSetVO and also holds a List of
 * SkuSetVO, one instance can contain others of its own type in skuSets.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance succeeds only if the Money, SkuSetVO, ProductSetVO and SuitVO objects it
 * holds, and the List implementations holding them, are serializable too. Otherwise
 * NotSerializableException is thrown.
 */
public class ManFanSuitVO extends SkuSetVO implements Serializable{
	/**
	 * Money amounts are object references and stay null until set, unlike the int counts below,
	 * which default to 0.
	 */
	private Money orderTotalPrice;
	private Money orderTotalReward;
	private Money orderTotalDiscount;
	private Money orderbaseSuitDiscount;
	/**
	 * The int flags such as mobileContractFlag, freePostal and multiPromotion are stored as plain
	 * numbers. This class defines no named values for them, so their codes come from whoever fills
	 * the object.
	 */
	private int mobileContractFlag;
	private Money rePrice;
	private Money price;
	private Money discount;
	private Money needMoney;
	private Money balance;
	/**
	 * The getter is isAchieveCondition and the setter is setAchieveCondition, so JavaBeans
	 * introspection names the property achieveCondition while the field keeps the is prefix.
	 * Mappers that read fields and mappers that use accessors therefore see different names.
	 */
	private boolean isAchieveCondition;
	private int awardNum;
	/**
	 * needNum, awardNum and the other int counts have no range check, so negative or zero values
	 * are stored as given.
	 */
	private int needNum;
	private Money fullBalance;
	private int deliverNum;
	private int moneyDeliverNum;
	private int manSuitType;
	/**
	 * Returned by reference from getSkuSets, as are productSets, suitVos and multiPromoTags, so
	 * changes made through a returned list show up in this object.
	 */
	private List<SkuSetVO> skuSets;
	private List<ProductSetVO> productSets;
	private int hitFullRefundLevel;
	private Money mzExtTypeNeedMoneyShow;
	private int mzExtTypeNeedNum;
	/**
	 * Starts with a capital, as does NeedCategoryNum. Their setters assign without "this." because
	 * the parameter names differ in case. Renaming a parameter to match its field would turn the
	 * assignment into a self-assignment that leaves the field unchanged.
	 */
	private int MFMZFullRefundType;
	private Money rewardShow;
	private int freePostal;
	/**
	 * Stored as a double rather than as Money, so it is subject to binary floating-point rounding.
	 */
	private double rebate;
	private int poolSkuUnique;    //加车并购满L套
	private int minTotalSkuNum;   //最少需要选择的SKU数量
	private int maxSkuNumInPool;  //每套并购池内最大选择N个SKU，其余专享
	private int multiPromotion;
	private int manFanZeng;     //满范增促销,0：非满范增
	private String linkUrl;//满范增，满量赠	
	private int NeedCategoryNum;	
	private Money needMoneyShow;
	private int fullRefundType;
	
	//多享促销优惠标签类型列表
	private List<Integer> multiPromoTags;

	//满量赠不能用这个字段
	private List<SuitVO> suitVos;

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
		return isAchieveCondition;
	}

	public void setAchieveCondition(boolean achieveCondition) {
		isAchieveCondition = achieveCondition;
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

	public int getMFMZFullRefundType() {
		return MFMZFullRefundType;
	}

	public void setMFMZFullRefundType(int mFMZFullRefundType) {
		MFMZFullRefundType = mFMZFullRefundType;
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

	public void setPrice(Money price) {
		this.price = price;
	}

	public Money getDiscount() {
		return discount;
	}

	public void setDiscount(Money discount) {
		this.discount = discount;
	}

	public List<Integer> getMultiPromoTags() {
		return multiPromoTags;
	}

	public void setMultiPromoTags(List<Integer> multiPromoTags) {
		this.multiPromoTags = multiPromoTags;
	}
	
	
}
