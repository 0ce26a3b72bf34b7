/*
 * Holds one cart line item's data as a mutable, serializable bean: identity, prices as Money,
 * quantities and limits, category and size data, promotion and gift fields, and free-form string
 * maps. Every accessor only reads or writes its field, so no setter validates, converts or derives
 * anything, and callers must keep related fields consistent themselves. Only equals and hashCode
 * do work, and both look at id alone, which lets lists and sets of these items be matched by id
 * regardless of price, count or promotion state.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 商品实体类
 */
public class SkuVO implements Serializable {
    /**
     * This is the only field used by equals and hashCode. Changing it with setId while the
     * instance sits in a HashSet, or is a HashMap key, leaves it under its old hash, so contains
     * and remove will no longer find it.
     */
    private String id;
    private String name;
    /**
     * Prices are held as Money, whereas weight and bulk are doubles, so any arithmetic that mixes
     * these fields needs an explicit conversion.
     */
    private Money marketPrice;
    private Money price;
    /**
     * maxNum, num and numLimit are independent ints. Nothing here checks that num stays within
     * maxNum or numLimit, and all three read 0 on a fresh instance.
     */
    private int maxNum;
    private int num;
    private PromotionVO promo;
    private OrderPopInfoVO popInfo;
    private int deliveryId;
    private double weight;
    private double bulk;
    private int cid;  //分类信息
    private int secondCid;
    private int firstCid;
    private String imgUrl;
    private Money discountPrice;
    private Money rePrice;

    /**
     * A fresh instance has checkType 0, the value the field comment gives for the checked state,
     * so an item nobody has set carries the checked code.
     */
    private int checkType;//0为勾选 1为不勾选
    private int type;//9为大件商品的属性值
    private Money promotionPrice;
    private List<CartMessageVO> cartMessageVOList;

    /** 是否抢购商品，false：正常商品或超过限购商品，true：抢购被限商品 */
    private boolean isScareBuy;
    /** 商品所在促销的类型值，0为普通商品，1为抢购，3为加价购，4为套装，2为一直抢购，20-组合购，10-组合购未凑够*/
    private int awardType;
    private int numLimit;
    /**
     * This is stored as text even though its codes are numeric, so comparisons must use string
     * equality such as "2".equals(value), not int comparison.
     */
    private String promotionSkuTypes;// 是否赠品：0为普通 2为赠品
    private Money giftNeedMoney;// 加价购 凑单差价
    private Money giftAddMoney; // 加价购 加价价格
    private int giftSelectState;// 加价购 选择状态
    /**
     * fields, extFieldMap, extFlag and presaleFields are separate maps. Each setter keeps the
     * caller's map reference without copying, so later edits the caller makes to that map show up
     * here. The getters also hand out the same live map.
     */
    private Map<String,String> fields;
    private int originId;
    private int brandId;
    private Map<String,String> extFieldMap;
	private int length;  // 商品长
	private int width; // 商品宽
	private int height; // 商品高
	private String valuePayFirst;
	private Money saleMoney;  
	private int freePostal;  //1 为平邮
	private String skuMark; //商品标识
	private int canNoStockOccupy;//	是否支持先下单后支付	0:否   1：是
	private Map<String, String> extFlag;
	private String supplierCode; // 供应商编码，用户判断装修商品是否支持此库存，如果不支持，商品为无货
	private boolean samGoods; //商家独家商品
	private boolean zy;//是否自营
	private String serviceTemplateId;//服务模板
	private String sid;
	private boolean unusable;
	private String wserve;//服务
	private Money salesPrice;
	/**
	 * This is a String, unlike the Money price fields, so it must be parsed before it takes part
	 * in any arithmetic with them.
	 */
	private String addPrice;

	private String lsid;// 线上线下统一id
	/**
	 * A fresh instance has dataType 0, the code the field comment gives for an id sent by a new
	 * request.
	 */
	private int dataType;// 0:新请求传的id 1:老请求传的id 2:老id跟新id一致
	private Map<String, String> presaleFields;

	private String size;
	private String color;
	//是否支持京东海外购
	private String isOverseaPurchase;
	/**
	 * oversea and isOverseaPurchase are independent fields of different types; setting one never
	 * updates the other.
	 */
	private boolean oversea;
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getValuePayFirst() {
		return valuePayFirst;
	}

	public void setValuePayFirst(String valuePayFirst) {
		this.valuePayFirst = valuePayFirst;
	}

	public Money getSaleMoney() {
		return saleMoney;
	}

	public void setSaleMoney(Money saleMoney) {
		this.saleMoney = saleMoney;
	}
	
	public int getFreePostal() {
		return freePostal;
	}
	
	public void setFreePostal(final int freePostal) {
		this.freePostal = freePostal;
	}
	

	public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
    
    public Map<String, String> getExtFieldMap() {
		return extFieldMap;
	}

	public void setExtFieldMap(Map<String, String> extFieldMap) {
		this.extFieldMap = extFieldMap;
	}

    public int getOriginId() {
        return originId;
    }

    public void setOriginId(int originId) {
        this.originId = originId;
    }
    
    public Map<String, String> getFields() {
        return fields;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    public int getGiftSelectState() {
        return giftSelectState;
    }

    public void setGiftSelectState(int giftSelectState) {
        this.giftSelectState = giftSelectState;
    }

    public Money getGiftAddMoney() {
        return giftAddMoney;
    }

    public void setGiftAddMoney(Money giftAddMoney) {
        this.giftAddMoney = giftAddMoney;
    }

    public Money getGiftNeedMoney() {
        return giftNeedMoney;
    }

    public void setGiftNeedMoney(Money giftNeedMoney) {
        this.giftNeedMoney = giftNeedMoney;
    }

    public String getPromotionSkuTypes() {
        return promotionSkuTypes;
    }

    public void setPromotionSkuTypes(String promotionSkuTypes) {
        this.promotionSkuTypes = promotionSkuTypes;
    }

    public List<CartMessageVO> getCartMessageVOList() {
        return cartMessageVOList;
    }

    public void setCartMessageVOList(List<CartMessageVO> cartMessageVOList) {
        this.cartMessageVOList = cartMessageVOList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Money getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Money marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Money getPrice() {
        return price;
    }

    public void setPrice(Money price) {
        this.price = price;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public PromotionVO getPromo() {
        return promo;
    }

    public void setPromo(PromotionVO promo) {
        this.promo = promo;
    }

    public OrderPopInfoVO getPopInfo() {
        return popInfo;
    }

    public void setPopInfo(OrderPopInfoVO popInfo) {
        this.popInfo = popInfo;
    }

    public int getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBulk() {
        return bulk;
    }

    public void setBulk(double bulk) {
        this.bulk = bulk;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getSecondCid() {
        return secondCid;
    }

    public void setSecondCid(int secondCid) {
        this.secondCid = secondCid;
    }

    public int getFirstCid() {
        return firstCid;
    }

    public void setFirstCid(int firstCid) {
        this.firstCid = firstCid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Money getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Money discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Money getRePrice() {
        return rePrice;
    }

    public void setRePrice(Money rePrice) {
        this.rePrice = rePrice;
    }

    public Money getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(Money promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    /**
     * Compares ids only. It returns true when o is a SkuVO whose id is non-null and equal to this
     * id, ignoring every other field. A non-SkuVO argument, or a null id on the other object,
     * gives false. For example, two items with id "100" but num 1 and num 5 are equal.
     */
    @Override
    public boolean equals(Object o) {
        if ((o instanceof SkuVO)) {
            String otherId = ((SkuVO)o).getId();
            // Calling equals on otherId after the null check avoids a NullPointerException.
            // this.id may still be null, in which case String.equals returns false.
            return otherId != null && otherId.equals(this.id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the id string, so equal ids give equal hashes as equals requires; a null id
        // hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public int getNumLimit() {
        return numLimit;
    }

    public void setNumLimit(int numLimit) {
        this.numLimit = numLimit;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    /**
     * Because the field is named isScareBuy, the JavaBeans property exposed by this getter and
     * setScareBuy is scareBuy, not isScareBuy. This matters to any serializer or copier that works
     * from accessors.
     */
    public boolean isScareBuy() {
        return isScareBuy;
    }

    public void setScareBuy(boolean isScareBuy) {
        this.isScareBuy = isScareBuy;
    }

	public String getSkuMark() {
		return skuMark;
	}

	public void setSkuMark(String skuMark) {
		this.skuMark = skuMark;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

    public String getWserve() {
		return wserve;
	}

	public void setWserve(String wserve) {
		this.wserve = wserve;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * This getter exposes the String field under the property name isOverseaPurchase, while
	 * isOversea exposes the boolean oversea, so the two property names never clash.
	 */
	public String getIsOverseaPurchase() {
		return isOverseaPurchase;
	}

	public void setIsOverseaPurchase(String isOverseaPurchase) {
		this.isOverseaPurchase = isOverseaPurchase;
	}

	public boolean isOversea() {
		return oversea;
	}

	public void setOversea(boolean oversea) {
		this.oversea = oversea;
	}

	public String getServiceTemplateId() {
		return serviceTemplateId;
	}

	public void setServiceTemplateId(String serviceTemplateId) {
		this.serviceTemplateId = serviceTemplateId;
	}

	public Map<String, String> getPresaleFields() {
		return presaleFields;
	}

	public void setPresaleFields(Map<String, String> presaleFields) {
		this.presaleFields = presaleFields;
	}

	public String getLsid() {
		return lsid;
	}

	public void setLsid(String lsid) {
		this.lsid = lsid;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public boolean isSamGoods() {
		return samGoods;
	}

	public void setSamGoods(boolean samGoods) {
		this.samGoods = samGoods;
	}

	public boolean isZy() {
			return zy;
	}

	public void setZy(boolean zy) {
			this.zy = zy;
	}

	public Money getSalesPrice() {
			return salesPrice;
	}

	public void setSalesPrice(Money salesPrice) {
			this.salesPrice = salesPrice;
	}


	public String getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}

	public boolean isUnusable() {
		return unusable;
	}

	public void setUnusable(boolean unusable) {
		this.unusable = unusable;
	}

	public Map<String, String> getExtFlag() {
		return extFlag;
	}

	public void setExtFlag(Map<String, String> extFlag) {
		this.extFlag = extFlag;
	}

	public int getCanNoStockOccupy() {
		return canNoStockOccupy;
	}

	public void setCanNoStockOccupy(int canNoStockOccupy) {
		this.canNoStockOccupy = canNoStockOccupy;
	}
}
