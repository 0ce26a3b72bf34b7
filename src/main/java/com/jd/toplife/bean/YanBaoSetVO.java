/*
 * Serializable holder that ties a main SkuVO to two related id strings, rWid and rSuitId. It has
 * plain getters and setters, and all three fields start as null.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class YanBaoSetVO implements Serializable {

	/**
	 * 延保主商品信息
	 */
    private SkuVO mainYbSku;
    /**
     *关联WISK_ID
     */
    private String rWid;
    /**
     * 关联SUIT_ID
     */
    private String rSuitId;

	public SkuVO getMainYbSku() {
		return mainYbSku;
	}

	public void setMainYbSku(SkuVO mainYbSku) {
		this.mainYbSku = mainYbSku;
	}

	public String getrWid() {
		return rWid;
	}

	public void setrWid(String rWid) {
		this.rWid = rWid;
	}

	public String getrSuitId() {
		return rSuitId;
	}

	public void setrSuitId(String rSuitId) {
		this.rSuitId = rSuitId;
	}
}
