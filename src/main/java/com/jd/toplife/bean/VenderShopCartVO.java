/*
 * Serializable holder for a cart section: an ordered list of SkuSetVO groups, an OrderPopInfoVO,
 * two Money totals (one for fresh SKUs, one for the rest) and an int checkType. Getters and
 * setters pass references straight through. The object fields stay null and checkType stays 0
 * until they are set.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class VenderShopCartVO implements Serializable {
	private List<SkuSetVO> sortedList;
	private OrderPopInfoVO popInfo;
	private Money freshSkuPrice;
	private Money notFreshSkuPrice;
	private int checkType;

	public List<SkuSetVO> getSortedList() {
		return sortedList;
	}

	public void setSortedList(List<SkuSetVO> sortedList) {
		this.sortedList = sortedList;
	}

	public OrderPopInfoVO getPopInfo() {
		return popInfo;
	}

	public void setPopInfo(OrderPopInfoVO popInfo) {
		this.popInfo = popInfo;
	}

	public Money getFreshSkuPrice() {
		return freshSkuPrice;
	}

	public void setFreshSkuPrice(Money freshSkuPrice) {
		this.freshSkuPrice = freshSkuPrice;
	}

	public Money getNotFreshSkuPrice() {
		return notFreshSkuPrice;
	}

	public void setNotFreshSkuPrice(Money notFreshSkuPrice) {
		this.notFreshSkuPrice = notFreshSkuPrice;
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
}
