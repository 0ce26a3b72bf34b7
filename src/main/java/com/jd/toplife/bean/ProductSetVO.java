/*
 * Describes one product set within a cart or order view: the main SKU, promotion gifts, donated
 * coupons, extended-warranty sets, selectable promotions, a range of flags, and prices held partly
 * as Money and partly as strings. It inherits further state from SkuSetVO and adds only fields
 * with plain getters and setters, so no value is derived or checked here. Callers must keep
 * related fields consistent themselves.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java computes a default from the class shape, so adding or
 * removing fields breaks reading older serialized instances. Serializing also fails unless every
 * non-null field object is itself serializable.
 */
public class ProductSetVO extends SkuSetVO implements Serializable {

	private SkuVO mainSku;
	private PromotionGiftVO giftInfo;// 促销赠品信息
	private List<DonatedCouponVO> donatedCoupon;
	/**
	 * The list and the single yanBaoSetVO below are separate fields; setting one never updates the
	 * other.
	 */
	private List<YanBaoSetVO> yanBaoSetVOs;
	private YanBaoSetVO yanBaoSetVO;
	/**
	 * The spelling of the field and its accessors is part of the bean property name, so renaming
	 * it changes the property that reflective tools see.
	 */
	private List<SelectPromotionVO> selectPromotioVos;

	/**
	 * Plain ints with no range check; whatever the caller sets is returned unchanged.
	 */
	private int mgiftFlag;

	private int selectState;

	private int exclusiveOrigin;// 0:新赠品,1:老赠品,2:后台套装,3跟单品并行多团,4:京东案头

	private boolean venderMemberRebate;

	private boolean samMemberPrice;// sam标识：true没有非会员价，

	private int memberPlus;// 会员升级凑单标识 =1 显示会员升级提示语

	// 赠品若是翻新机子件，将原品的促销Id带过去
	private String originPromoId;
	
	private SkuVO giftServiceSku;//赠品服务
	
	
	/**
	 * Only a stored flag; none of the price getters here check it, so any hiding of prices must be
	 * done by the code that reads it.
	 */
	private boolean hidePrice;//隐藏套装价格  
	
	/**
	 * Held as Money, while plusPrice, jdPrice and showPlusPrice below are strings, so comparing
	 * them needs a conversion done elsewhere.
	 */
	private Money afterPromoApporTotalPrice;//促销后均摊总价
	
	
	private String plusPrice;//plus价
    private String plusPriceSpread;//plus价展开信息
    
    
	private String jdPrice;//京东价
	
	/**
	 * Kept apart from plusPrice; nothing keeps the two strings consistent.
	 */
	private String showPlusPrice; //plus专供价 
	
	private CommonServiceVO furnitureServiceVO;//家装服务
	
	private CommonServiceVO jdHomeServiceVO;//京东服务  


    
	 /**
	  * The getter and setter follow this exact capitalization, giving the property the name
	  * editNUm.
	  */
	 private int editNUm;//编辑次数
	 
	 public int getEditNUm() {
        return editNUm;
    }

    public void setEditNUm(int editNUm) {
        this.editNUm = editNUm;
    }

	public SkuVO getMainSku() {
		return mainSku;
	}

	public void setMainSku(SkuVO mainSku) {
		this.mainSku = mainSku;
	}

	public PromotionGiftVO getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(PromotionGiftVO giftInfo) {
		this.giftInfo = giftInfo;
	}

	public List<DonatedCouponVO> getDonatedCoupon() {
		return donatedCoupon;
	}

	public void setDonatedCoupon(List<DonatedCouponVO> donatedCoupon) {
		this.donatedCoupon = donatedCoupon;
	}

	public List<YanBaoSetVO> getYanBaoSetVOs() {
		return yanBaoSetVOs;
	}

	public void setYanBaoSetVOs(List<YanBaoSetVO> yanBaoSetVOs) {
		this.yanBaoSetVOs = yanBaoSetVOs;
	}

	public YanBaoSetVO getYanBaoSetVO() {
		return yanBaoSetVO;
	}

	public void setYanBaoSetVO(YanBaoSetVO yanBaoSetVO) {
		this.yanBaoSetVO = yanBaoSetVO;
	}

	public List<SelectPromotionVO> getSelectPromotioVos() {
		return selectPromotioVos;
	}

	public void setSelectPromotioVos(List<SelectPromotionVO> selectPromotioVos) {
		this.selectPromotioVos = selectPromotioVos;
	}

	public int getMgiftFlag() {
		return mgiftFlag;
	}

	public void setMgiftFlag(int mgiftFlag) {
		this.mgiftFlag = mgiftFlag;
	}

	public int getSelectState() {
		return selectState;
	}

	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}

	public int getExclusiveOrigin() {
		return exclusiveOrigin;
	}

	public void setExclusiveOrigin(int exclusiveOrigin) {
		this.exclusiveOrigin = exclusiveOrigin;
	}

	public boolean isVenderMemberRebate() {
		return venderMemberRebate;
	}

	public void setVenderMemberRebate(boolean venderMemberRebate) {
		this.venderMemberRebate = venderMemberRebate;
	}

	public boolean isSamMemberPrice() {
		return samMemberPrice;
	}

	public void setSamMemberPrice(boolean samMemberPrice) {
		this.samMemberPrice = samMemberPrice;
	}

	public int getMemberPlus() {
		return memberPlus;
	}

	public void setMemberPlus(int memberPlus) {
		this.memberPlus = memberPlus;
	}

	public String getOriginPromoId() {
		return originPromoId;
	}

	public void setOriginPromoId(String originPromoId) {
		this.originPromoId = originPromoId;
	}

	public SkuVO getGiftServiceSku() {
		return giftServiceSku;
	}

	public void setGiftServiceSku(SkuVO giftServiceSku) {
		this.giftServiceSku = giftServiceSku;
	}

	public boolean isHidePrice() {
		return hidePrice;
	}

	public void setHidePrice(boolean hidePrice) {
		this.hidePrice = hidePrice;
	}

	public Money getAfterPromoApporTotalPrice() {
		return afterPromoApporTotalPrice;
	}

	public void setAfterPromoApporTotalPrice(Money afterPromoApporTotalPrice) {
		this.afterPromoApporTotalPrice = afterPromoApporTotalPrice;
	}

	public String getPlusPrice() {
		return plusPrice;
	}

	public void setPlusPrice(String plusPrice) {
		this.plusPrice = plusPrice;
	}

	public String getPlusPriceSpread() {
		return plusPriceSpread;
	}

	public void setPlusPriceSpread(String plusPriceSpread) {
		this.plusPriceSpread = plusPriceSpread;
	}

	public String getJdPrice() {
		return jdPrice;
	}

	public void setJdPrice(String jdPrice) {
		this.jdPrice = jdPrice;
	}

	public String getShowPlusPrice() {
		return showPlusPrice;
	}

	public void setShowPlusPrice(String showPlusPrice) {
		this.showPlusPrice = showPlusPrice;
	}

	public CommonServiceVO getFurnitureServiceVO() {
		return furnitureServiceVO;
	}

	public void setFurnitureServiceVO(CommonServiceVO furnitureServiceVO) {
		this.furnitureServiceVO = furnitureServiceVO;
	}

	public CommonServiceVO getJdHomeServiceVO() {
		return jdHomeServiceVO;
	}

	public void setJdHomeServiceVO(CommonServiceVO jdHomeServiceVO) {
		this.jdHomeServiceVO = jdHomeServiceVO;
	}

}
