/*
 * Describes one promotion applied to a product: its ID and type code, note, discount and
 * price-change amounts, donated coupons, rebate and points, purchase limits, time window, an
 * originating promotion ID, tag codes and a free-form extension map. Everything is a plain field
 * with an accessor and no logic, so no value here is derived or cross-checked.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PromotionVO implements Serializable {
	private long promoId; // 促销ID
	private int promoType; // 活动类型1:满减;2:满折;3:压价;4:满赠;5:团购;6:兑换;8:返券;9:返礼金
	private String promoNote; // 活动说明
	private Money discount; // 本商品优惠价
	private Money reprice; // 本商品变价金额
	/**
	 * Like promoTags and extProp, the getter returns the same collection reference that was set,
	 * so changes made through either reference are visible through the other.
	 */
	private List<DonatedCouponVO> donatedCouponVOs; // 赠送的现金券
	private Money manfanMoney; // 返利存款金额
	private int score; // 赠送积分
	private int limitNum; // 本活动限购数，0-不限购
	/**
	 * Separate from limitNum; neither limit is checked against the other.
	 */
	private int maxNumLimit; // 本商品限购数
	private Money discountLimit; // 本商品优惠上限金额
	/**
	 * Both times are raw longs with no unit or ordering check, so an endTime earlier than
	 * beginTime is accepted.
	 */
	private long beginTime; // 开始时间
	private long endTime; // 结束时间
	private long originPromotionId;// 促销加强补贴促销ID
	private List<Integer> promoTags; // 标签 1.送赠品 2.中标价 3.补贴价 4.送红包 5.非指营销 6.秒杀
	/**
	 * Stays null until set, so readers must check for null before looking up keys.
	 */
	private Map<String, String> extProp;//扩展字段

	public List<Integer> getPromoTags() {
		return promoTags;
	}

	public void setPromoTags(List<Integer> promoTags) {
		this.promoTags = promoTags;
	}

	public long getPromoId() {
		return promoId;
	}

	public void setPromoId(long promoId) {
		this.promoId = promoId;
	}

	public int getPromoType() {
		return promoType;
	}

	public void setPromoType(int promoType) {
		this.promoType = promoType;
	}

	public String getPromoNote() {
		return promoNote;
	}

	public void setPromoNote(String promoNote) {
		this.promoNote = promoNote;
	}

	public Money getDiscount() {
		return discount;
	}

	public void setDiscount(Money discount) {
		this.discount = discount;
	}

	public Money getReprice() {
		return reprice;
	}

	public void setReprice(Money reprice) {
		this.reprice = reprice;
	}

	public List<DonatedCouponVO> getDonatedCouponVOs() {
		return donatedCouponVOs;
	}

	public void setDonatedCouponVOs(List<DonatedCouponVO> donatedCouponVOs) {
		this.donatedCouponVOs = donatedCouponVOs;
	}

	public Money getManfanMoney() {
		return manfanMoney;
	}

	public void setManfanMoney(Money manfanMoney) {
		this.manfanMoney = manfanMoney;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	public int getMaxNumLimit() {
		return maxNumLimit;
	}

	public void setMaxNumLimit(int maxNumLimit) {
		this.maxNumLimit = maxNumLimit;
	}

	public Money getDiscountLimit() {
		return discountLimit;
	}

	public void setDiscountLimit(Money discountLimit) {
		this.discountLimit = discountLimit;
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

	public long getOriginPromotionId() {
		return originPromotionId;
	}

	public void setOriginPromotionId(long originPromotionId) {
		this.originPromotionId = originPromotionId;
	}

	public Map<String, String> getExtProp() {
		return extProp;
	}

	public void setExtProp(Map<String, String> extProp) {
		this.extProp = extProp;
	}
}
