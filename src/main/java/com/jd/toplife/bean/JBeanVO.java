/*
 * Serializable holder for a JBean choice: the count of JBeans needed, a discount and a promotional
 * price as Money values, and an int selection state. Its fields are only set and read through
 * plain accessors.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class JBeanVO implements Serializable{

	private int needJBeanNum;
	private Money discount;
	private Money jBeanPromoPrice;
	private int jBeanSelectState;
	public int getNeedJBeanNum() {
		return needJBeanNum;
	}
	public void setNeedJBeanNum(int needJBeanNum) {
		this.needJBeanNum = needJBeanNum;
	}
	public Money getDiscount() {
		return discount;
	}
	public void setDiscount(Money discount) {
		this.discount = discount;
	}
	public Money getjBeanPromoPrice() {
		return jBeanPromoPrice;
	}
	public void setjBeanPromoPrice(Money jBeanPromoPrice) {
		this.jBeanPromoPrice = jBeanPromoPrice;
	}
	public int getjBeanSelectState() {
		return jBeanSelectState;
	}
	public void setjBeanSelectState(int jBeanSelectState) {
		this.jBeanSelectState = jBeanSelectState;
	}

	
}
