/*
 * Holds the cart-level result as a mutable, serializable bean: per-vendor cart lists, SKU lists,
 * presell data keyed by number, totals, selection state and capacity counters. Each accessor only
 * reads or writes its field, so every total and state here is whatever callers last set; nothing
 * is recomputed from venderShopCartList. No equals or hashCode is defined, so two instances
 * compare by identity.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 购物车排序实体类
 */
public class SortedCartVO implements Serializable {
    //私有字段
    private String cookieStr;
    /**
     * The list is stored by reference and the getter returns that same list, so callers that
     * modify it change this object's contents.
     */
    private List<VenderShopCartVO> venderShopCartList;
    /**
     * SKU ids are Long here and in the presellVOs keys, but SkuVO.getId returns a String. Matching
     * therefore needs a conversion such as Long.valueOf(sku.getId()), which throws
     * NumberFormatException on a non-numeric id.
     */
    private List<Long> originalSkus; //originalSkus是为促使购买该网页所有的新商品在list中
    /**
     * This is a boxed Boolean, so it can be null as well as true or false. Using getCanUseDQ in an
     * if condition or with ! unboxes it and throws NullPointerException when it is unset.
     */
    private Boolean canUseDQ;
    private String promotionID;
    private String promoInfo;
    private String processInfo;
    /**
     * List operations such as contains and remove use SkuVO.equals, so they match entries by id
     * alone. An item with the same id but a different price or quantity counts as present.
     */
    private List<SkuVO> replacedSkus; //用于记录凑单换购走的商品
    private Map<Long, PresellVO> presellVOs;

    /**
     * checkIsAll and checkedCartState are separate ints, and nothing here links them. Both start
     * at 0, which the checkedCartState comment gives as unchecked.
     */
    private int checkIsAll;//总的是否全选

    private boolean presale;

    private int checkedCartState;//勾选状态 0未勾选 1全勾选 2部分勾选


    private List<PromotionLimitBuyVO> promotionLimitBuyVOList;

    /**
     *记录: 1、来自购物车接口, key 加了 mytip
     *2、来自prom接口, key 不加mytip
     */
    private Map<String, BigDecimal> dpTotalJdPrice;
    /**
     * Totals are split across types. zyTotalJdPrice, zyqqgTotalJdPrice and the dpTotalJdPrice
     * values are BigDecimal, while totalRePrice and totalPromotionPrice are Money, so combining
     * them needs an explicit conversion. The BigDecimal fields default to null, not zero.
     */
    private BigDecimal zyTotalJdPrice;
    private int followSkuCount;



    private Map<String, String> deliveryInfo;

    private boolean needPartition;

    private Map<String, String> carServiceInfo;

    //加入购物车js统计总数
    private int currentCount; //当前购物车数量
    /**
     * Nothing here keeps currentCount at or below maxCount. Both default to 0 and take any int a
     * caller sets.
     */
    private int maxCount;   //购物车最大容量
    
    private Money totalRePrice;
    private Money totalPromotionPrice;
    
    private BigDecimal zyqqgTotalJdPrice;
    
    
    private List<SkuSetVO> unusableSkuSets; //不可用的商品套装

    public Money getTotalRePrice() {
		return totalRePrice;
	}

	public void setTotalRePrice(Money totalRePrice) {
		this.totalRePrice = totalRePrice;
	}

	public Money getTotalPromotionPrice() {
		return totalPromotionPrice;
	}

	public void setTotalPromotionPrice(Money totalPromotionPrice) {
		this.totalPromotionPrice = totalPromotionPrice;
	}

	public List<PromotionLimitBuyVO> getPromotionLimitBuyVOList() {
		return promotionLimitBuyVOList;
	}

	public void setPromotionLimitBuyVOList(
			List<PromotionLimitBuyVO> promotionLimitBuyVOList) {
		this.promotionLimitBuyVOList = promotionLimitBuyVOList;
	}




	public int getCheckIsAll() {
		return checkIsAll;
	}

	public void setCheckIsAll(int checkIsAll) {
		this.checkIsAll = checkIsAll;
	}

	public List<VenderShopCartVO> getVenderShopCartList() {
        return venderShopCartList;
    }

    public void setVenderShopCartList(List<VenderShopCartVO> venderShopCartList) {
        this.venderShopCartList = venderShopCartList;
    }

    public Boolean getCanUseDQ() {
        return canUseDQ;
    }

    public void setCanUseDQ(Boolean canUseDQ) {
        this.canUseDQ = canUseDQ;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public List<Long> getOriginalSkus() {
        return originalSkus;
    }

    public void setOriginalSkus(List<Long> originalSkus) {
        this.originalSkus = originalSkus;
    }

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public String getPromoInfo() {
        return promoInfo;
    }

    public void setPromoInfo(String promoInfo) {
        this.promoInfo = promoInfo;
    }

    public String getProcessInfo() {
        return processInfo;
    }

    public void setProcessInfo(String processInfo) {
        this.processInfo = processInfo;
    }

    public boolean isPresale() {
        return presale;
    }

    public void setPresale(boolean presale) {
        this.presale = presale;
    }

    public int getCheckedCartState() {
        return checkedCartState;
    }

    public void setCheckedCartState(int checkedCartState) {
        this.checkedCartState = checkedCartState;
    }

	public BigDecimal getZyTotalJdPrice() {
		return zyTotalJdPrice;
	}

	public void setZyTotalJdPrice(BigDecimal zyTotalJdPrice) {
		this.zyTotalJdPrice = zyTotalJdPrice;
	}

	public Map<String, BigDecimal> getDpTotalJdPrice() {
		return dpTotalJdPrice;
	}

	public void setDpTotalJdPrice(Map<String, BigDecimal> dpTotalJdPrice) {
		this.dpTotalJdPrice = dpTotalJdPrice;
	}

	public int getFollowSkuCount() {
		return followSkuCount;
	}

	public void setFollowSkuCount(int followSkuCount) {
		this.followSkuCount = followSkuCount;
	}

	public Map<String, String> getDeliveryInfo() {
		return deliveryInfo;
	}

	public void setDeliveryInfo(Map<String, String> deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}

	public boolean isNeedPartition() {
		return needPartition;
	}

	public void setNeedPartition(boolean needPartition) {
		this.needPartition = needPartition;
	}

    public List<SkuVO> getReplacedSkus() {
        return replacedSkus;
    }

    public void setReplacedSkus(List<SkuVO> replacedSkus) {
        this.replacedSkus = replacedSkus;
    }

    public Map<Long, PresellVO> getPresellVOs() {
        return presellVOs;
    }

    public void setPresellVOs(Map<Long, PresellVO> presellVOs) {
        this.presellVOs = presellVOs;
    }

    public Map<String, String> getCarServiceInfo() {
        return carServiceInfo;
    }

    public void setCarServiceInfo(Map<String, String> carServiceInfo) {
        this.carServiceInfo = carServiceInfo;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

	public BigDecimal getZyqqgTotalJdPrice() {
		return zyqqgTotalJdPrice;
	}

	public void setZyqqgTotalJdPrice(BigDecimal zyqqgTotalJdPrice) {
		this.zyqqgTotalJdPrice = zyqqgTotalJdPrice;
	}

	public List<SkuSetVO> getUnusableSkuSets() {
		return unusableSkuSets;
	}

	public void setUnusableSkuSets(List<SkuSetVO> unusableSkuSets) {
		this.unusableSkuSets = unusableSkuSets;
	}

}
