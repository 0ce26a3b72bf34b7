/*
 * Carries one promotion as displayed for a merchant: the type code, threshold and remaining
 * amounts, discounted price, whether the condition is met, a type flag string, description and ID.
 * Unlike its sibling beans it does not implement Serializable.
 */
package com.jd.toplife.bean;

public class PromotionInfoVO {

    private String venderName;// --商家名称
    
    private int boastShop;// 11官方店，12自营店
    
    private int promoType;// --活动类型 1满减 2满折 3阶梯价格 4赠品 5团购 6单品满折
                          // 7包邮 8优惠券 9信用卡支持优惠
    private Money needMoney;// --满足活动条件需要的金额

    private Money balance;// --还差金额

    private Money discountedPrice;// --折后价

    private boolean achieved; // -- true:已达到活动条件 false:未达到活动条件

    private String promoTypeFlag;// -- 活动类型标志 zp 赠品标志 zk 折扣标志 mz 满赠标志(买赠) mj
                                 // 满减标志
    private String info;// --描述
    
    /**
     * Defaults to 0 when the setter is never called, so 0 cannot be told apart from an unset ID.
     */
    private long promoId; // 活动Id
    
    public long getPromoId() {
		return promoId;
	}

	public void setPromoId(long promoId) {
		this.promoId = promoId;
	}

	public String getVenderName() {
		return venderName;
	}

	public void setVenderName(String venderName) {
		this.venderName = venderName;
	}

	public int getBoastShop() {
		return boastShop;
	}

	public void setBoastShop(int boastShop) {
		this.boastShop = boastShop;
	}

	public int getPromoType() {
		return promoType;
	}

	public void setPromoType(int promoType) {
		this.promoType = promoType;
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

	public Money getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(Money discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public boolean isAchieved() {
		return achieved;
	}

	public void setAchieved(boolean achieved) {
		this.achieved = achieved;
	}

	public String getPromoTypeFlag() {
		return promoTypeFlag;
	}

	public void setPromoTypeFlag(String promoTypeFlag) {
		this.promoTypeFlag = promoTypeFlag;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
