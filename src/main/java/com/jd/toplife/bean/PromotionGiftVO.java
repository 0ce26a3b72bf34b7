/*
 * Bundles the gift SKUs granted by one promotion with that PromotionVO, an int delete flag and a
 * boolean; all are plain fields with accessors.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionGiftVO implements Serializable {
	private List<SkuVO> gifts;
	private int delFlag;
    private PromotionVO promotion;
    
	private boolean vs;

	
	
	public boolean isVs() {
		return vs;
	}

	public void setVs(boolean vs) {
		this.vs = vs;
	}

	public List<SkuVO> getGifts() {
		return gifts;
	}

	public void setGifts(List<SkuVO> gifts) {
		this.gifts = gifts;
	}

	
	
	public int getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}

	 
	
	public PromotionVO getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionVO promotion) {
		this.promotion = promotion;
	}

	 
	
	
	

}
