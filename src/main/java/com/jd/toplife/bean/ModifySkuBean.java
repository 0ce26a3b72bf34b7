/*
 * Carries a SKU id as a String plus an int check type and an int quantity, each set through its
 * own setter.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class ModifySkuBean implements Serializable {

	private static final long serialVersionUID = -5566423270210775051L;

	private String skuId;
	private int checkType;
	private int num;
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
	public String getSkuId() {
		return this.skuId;
	}
	public void setNum(int num) {
		this.num = num;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
}
