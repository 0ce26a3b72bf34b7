/*
 * Describes a single message entry: an int id and type, a read flag, a long creation value and a
 * nested MsgDetailBean holding the payload. MsgDetailBean gathers fields for several kinds of
 * message, such as level changes, coupons, logistics and service messages with a list of
 * SkuListBean entries. A given message fills only some of these fields, and the rest stay at their
 * defaults. No method validates or derives anything; each accessor reads or writes one field.
 */
package com.jd.toplife.bean;

import java.util.List;

public class MessageItemBean {

	private int id;
	private int type;
	private boolean hasRead;
	/**
	 * The unit and epoch of this value are not fixed by this class; it is stored as given.
	 */
	private long created;
	/**
	 * Null until set, so callers reading detail fields must check it first.
	 */
	private MsgDetailBean msgDetail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public MsgDetailBean getMsgDetail() {
		return msgDetail;
	}

	public void setMsgDetail(MsgDetailBean msgDetail) {
		this.msgDetail = msgDetail;
	}

	/**
	 * A static nested class, so instances need no enclosing MessageItemBean and can be built on
	 * their own.
	 */
	public static class MsgDetailBean {

		private String title;
		private String content;
		private String expiryDate; // VIP专享资格，过期提醒
		private String newLevel; // 更新等级提醒
		private String levelUpdateDate;
		private String oldLevel;
		/**
		 * LimitStr, CouponStyle and CouponKind have capitalised names. Their setters assign
		 * without this because the parameters differ in case, and getter-based tools see limitStr,
		 * couponStyle and couponKind.
		 */
		private String LimitStr;
		private int	CouponStyle;
		private int	CouponKind;
		private String endtime;
		private String couponId;
		/**
		 * Boxed Long and Integer fields here may be null, and unboxing a getter's result into a
		 * primitive long or int throws NullPointerException when the field is unset.
		 */
		private Long logisticsTime;//物流时间
		private Long orderId;//订单的id
		/**
		 * parvalue and quota start at 0.0 instead of null, so their getters return zero when the
		 * message carries no amount, unless a setter has stored null.
		 */
		private Double parvalue = new Double(0);//京豆数额
		private Double quota=new Double(0);//满减金额
		private String imgUrl;
		/**
		 * The explicit null initialisers here match the default Java would apply anyway.
		 */
		private Long skuId =null;
		private Integer templateType = null;
		private String skuImg;
		private Integer landpageType = null;
		private String icon;
		private Integer categoryId=null;
		private Integer venderId=null;
		private String mobileUrl=null;
		/**
		 * Null until set, not an empty list.
		 */
		private List<SkuListBean> skuList;//服务消息的skuList
		private String image;

		public Long getLogisticsTime() {
			return logisticsTime;
		}

		public void setLogisticsTime(Long logisticsTime) {
			this.logisticsTime = logisticsTime;
		}


		public Long getOrderId() {
			return orderId;
		}

		public void setOrderId(Long orderId) {
			this.orderId = orderId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public List<SkuListBean> getSkuList() {
			return skuList;
		}

		public void setSkuList(List<SkuListBean> skuList) {
			this.skuList = skuList;
		}

		public String getExpiryDate() {
			return expiryDate;
		}

		public void setExpiryDate(String expiryDate) {
			this.expiryDate = expiryDate;
		}

		public String getNewLevel() {
			return newLevel;
		}

		public void setNewLevel(String newLevel) {
			this.newLevel = newLevel;
		}

		public String getLevelUpdateDate() {
			return levelUpdateDate;
		}

		public void setLevelUpdateDate(String levelUpdateDate) {
			this.levelUpdateDate = levelUpdateDate;
		}

		public String getOldLevel() {
			return oldLevel;
		}

		public void setOldLevel(String oldLevel) {
			this.oldLevel = oldLevel;
		}

		public String getLimitStr() {
			return LimitStr;
		}

		public void setLimitStr(String limitStr) {
			LimitStr = limitStr;
		}

		public int getCouponStyle() {
			return CouponStyle;
		}

		public void setCouponStyle(int couponStyle) {
			CouponStyle = couponStyle;
		}

		public int getCouponKind() {
			return CouponKind;
		}

		public void setCouponKind(int couponKind) {
			CouponKind = couponKind;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getCouponId() {
			return couponId;
		}

		public void setCouponId(String couponId) {
			this.couponId = couponId;
		}

		public Double getParvalue() {
			return parvalue;
		}

		/**
		 * Accepts null, which replaces the 0.0 default and makes getParvalue return null.
		 */
		public void setParvalue(Double parvalue) {
			this.parvalue = parvalue;
		}

		public Double getQuota() {
			return quota;
		}

		public void setQuota(Double quota) {
			this.quota = quota;
		}

		public Long getSkuId() {
			return skuId;
		}

		public void setSkuId(Long skuId) {
			this.skuId = skuId;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}


		public String getSkuImg() {
			return skuImg;
		}

		public void setSkuImg(String skuImg) {
			this.skuImg = skuImg;
		}

		public Integer getLandpageType() {
			return landpageType;
		}

		public void setLandpageType(Integer landpageType) {
			this.landpageType = landpageType;
		}

		public Integer getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(Integer categoryId) {
			this.categoryId = categoryId;
		}

		public Integer getVenderId() {
			return venderId;
		}

		public void setVenderId(Integer venderId) {
			this.venderId = venderId;
		}

		public String getMobileUrl() {
			return mobileUrl;
		}

		public void setMobileUrl(String mobileUrl) {
			this.mobileUrl = mobileUrl;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public Integer getTemplateType() {
			return templateType;
		}

		public void setTemplateType(Integer templateType) {
			this.templateType = templateType;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}


		/**
		 * A static nested type holding one image and SKU pair for skuList.
		 */
		public static class SkuListBean {
			private String img;
			/**
			 * A primitive long, so an unset SKU reads 0 rather than null, unlike the boxed skuId
			 * on MsgDetailBean.
			 */
			private long sku;

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public long getSku() {
				return sku;
			}

			public void setSku(long sku) {
				this.sku = sku;
			}
		}
	}

}
