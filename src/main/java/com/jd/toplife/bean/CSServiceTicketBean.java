/*
 * Carries the inputs of one service ticket as public fields, each also reachable through a getter
 * and setter that read and write the same field. Direct field access and the accessors are
 * therefore interchangeable. Three fields have starting values: channel starts at 7, calendarType
 * at "0001" and deliveryType at 1. Every other field starts null. No setter validates, converts or
 * copies its argument, and the class declares no serialVersionUID, so Java computes one from the
 * class shape.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Because the fields are public, a value can be written without its setter, so the setters cannot
 * be relied on as the only way values enter.
 */
public class CSServiceTicketBean implements Serializable {

    //订单编号
    public Long orderId = null;

    //订单类型
    public Integer orderType = null;

    //订单备注
    public String orderRemark = null;

    //客户申请的售后服务类型
    public Integer customerExpect = null;

    //商品问题描述一级分类id：
    public String questionTypeCid1 = null;

    //问题类型描述
    public String questionTypeCid1Str = null;

    //问题描述
    public String questionDesc = null;

    //服务单商品问题图片地址列表
    public List<String> questionPicUrlList = null;

    //客户账号
    public String customerPin = null;

    //客户名称
    public String customerName = null;

    //手机号
    public String customerMobilePhone = null;

    //退货方式
    public Integer returnType = null;

    //退货地址其他信息(省)
    public Integer returnProvince = null;

    //退货地址其他信息(市)
    public Integer returnCity = null;

    //退货地址其他信息(县/区/县级市)
    public Integer returnCounty = null;

    //其他退货地址
    public String returnAddress = null;

    //退款方式
    public Integer refundType = null;

    //操作人pin
    public String createName = null;

    /**
     * Integer left null until set; unlike channel, it gets no built-in default.
     */
    public Integer platformSrc = null;

    //商品ID
    public Long wareId = null;

    //商品名称
    public String wareName = null;

    //商品数量
    public Integer wareNum = null;

    //服务单商品产品类型
    public Integer orderProductType = null;

    //预约上门时间（开始时间）
    public String reserveDateBegin = null;

    //预约上门时间（结束时间）
    public String reserveDateEnd = null;

    /**
     * Held apart from reserveDateBegin and reserveDateEnd; nothing in this class derives it from
     * them or checks that they agree.
     */
    public String reserveDateStr = null;

    //构建服务单的终端来源
    public Integer channel = 7;

    //预约计划编号
    public Integer batchId = null;

    //日历类型
    public String calendarType = "0001";

    //配送类型
    public Integer deliveryType = 1;

    /**
     * A fourth reservation string, independent of reserveDateBegin, reserveDateEnd and
     * reserveDateStr; callers fill it themselves.
     */
    public String reserveDay = null;

    //收货地址省
    public Integer receiveProvince = null;

    //收货地址市
    public Integer receiveCity = null;

    //收货地址县/区/县级市
    public Integer receiveCounty = null;

    //收货地址镇
    public Integer receiveTown = null;

    //收货地址详细地址
    public String receiveAddress = null;
    
    /**
     * Declared without an initializer, like takeLocationStr, yet Java still starts it at null, the
     * same as the explicitly nulled fields.
     */
    public String receiveLocationStr;

    //提货地址详细地址
    public String takeLocationStr;

    //退货地址镇
    public Integer returnTown = null;

    //服务单编号
    public Integer cid = null;


    public Long getOrderId() {
        return orderId;
    }

    /**
     * Boxed Long, so passing null clears the order id; no check rejects null or non-positive
     * values.
     */
    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public Integer getCustomerExpect() {
        return customerExpect;
    }

    public void setCustomerExpect(Integer customerExpect) {
        this.customerExpect = customerExpect;
    }

    public String getQuestionTypeCid1() {
        return questionTypeCid1;
    }

    public void setQuestionTypeCid1(String questionTypeCid1) {
        this.questionTypeCid1 = questionTypeCid1;
    }

    public String getQuestionTypeCid1Str() {
        return questionTypeCid1Str;
    }

    public void setQuestionTypeCid1Str(String questionTypeCid1Str) {
        this.questionTypeCid1Str = questionTypeCid1Str;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    /**
     * Returns the same list object given to the setter, or null by default; adding to it changes
     * the ticket's list.
     */
    public List<String> getQuestionPicUrlList() {
        return questionPicUrlList;
    }

    public void setQuestionPicUrlList(List<String> questionPicUrlList) {
        this.questionPicUrlList = questionPicUrlList;
    }

    public String getCustomerPin() {
        return customerPin;
    }

    public void setCustomerPin(String customerPin) {
        this.customerPin = customerPin;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobilePhone() {
        return customerMobilePhone;
    }

    public void setCustomerMobilePhone(String customerMobilePhone) {
        this.customerMobilePhone = customerMobilePhone;
    }

    public Integer getReturnType() {
        return returnType;
    }

    public void setReturnType(Integer returnType) {
        this.returnType = returnType;
    }

    /**
     * Region codes are Integers with no range check; province, city and county are set
     * independently, so a mismatched combination is kept as given.
     */
    public Integer getReturnProvince() {
        return returnProvince;
    }

    public void setReturnProvince(Integer returnProvince) {
        this.returnProvince = returnProvince;
    }

    public Integer getReturnCity() {
        return returnCity;
    }

    public void setReturnCity(Integer returnCity) {
        this.returnCity = returnCity;
    }

    public Integer getReturnCounty() {
        return returnCounty;
    }

    public void setReturnCounty(Integer returnCounty) {
        this.returnCounty = returnCounty;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    /**
     * Free-text return address kept separately from the numeric return region codes; nothing
     * combines or checks them.
     */
    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public Integer getRefundType() {
        return refundType;
    }

    public void setRefundType(Integer refundType) {
        this.refundType = refundType;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public Integer getPlatformSrc() {
        return platformSrc;
    }

    public void setPlatformSrc(Integer platformSrc) {
        this.platformSrc = platformSrc;
    }

    public Long getWareId() {
        return wareId;
    }

    public void setWareId(Long wareId) {
        this.wareId = wareId;
    }

    public String getWareName() {
        return wareName;
    }

    /**
     * The name is stored as given beside wareId; nothing here looks it up or checks it against the
     * id.
     */
    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public Integer getWareNum() {
        return wareNum;
    }

    /**
     * Accepts any Integer, including null, zero or a negative count.
     */
    public void setWareNum(Integer wareNum) {
        this.wareNum = wareNum;
    }

    public Integer getOrderProductType() {
        return orderProductType;
    }

    public void setOrderProductType(Integer orderProductType) {
        this.orderProductType = orderProductType;
    }

    public String getReserveDateBegin() {
        return reserveDateBegin;
    }

    /**
     * Stored as a string with no parsing, so nothing here rejects a malformed date.
     */
    public void setReserveDateBegin(String reserveDateBegin) {
        this.reserveDateBegin = reserveDateBegin;
    }

    public String getReserveDateEnd() {
        return reserveDateEnd;
    }

    public void setReserveDateEnd(String reserveDateEnd) {
        this.reserveDateEnd = reserveDateEnd;
    }

    public String getReserveDateStr() {
        return reserveDateStr;
    }

    public void setReserveDateStr(String reserveDateStr) {
        this.reserveDateStr = reserveDateStr;
    }

    /**
     * Returns 7 unless changed, because the field starts at 7; setChannel(null) makes it return
     * null.
     */
    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getBatchId() {
        return batchId;
    }

    /**
     * batchId may be null here, whereas CalendarDay.TimeRange keeps its batchId as a primitive int
     * that defaults to 0.
     */
    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    /**
     * Starts as the string "0001"; keeping it a String preserves the leading zeros that a numeric
     * type would drop.
     */
    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * Returns 1 until a setter or direct assignment replaces the starting value.
     */
    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getReserveDay() {
        return reserveDay;
    }

    public void setReserveDay(String reserveDay) {
        this.reserveDay = reserveDay;
    }

    public Integer getReceiveProvince() {
        return receiveProvince;
    }

    public void setReceiveProvince(Integer receiveProvince) {
        this.receiveProvince = receiveProvince;
    }

    public Integer getReceiveCity() {
        return receiveCity;
    }

    public void setReceiveCity(Integer receiveCity) {
        this.receiveCity = receiveCity;
    }

    public Integer getReceiveCounty() {
        return receiveCounty;
    }

    public void setReceiveCounty(Integer receiveCounty) {
        this.receiveCounty = receiveCounty;
    }
    public String getReceiveLocationStr() {
		return receiveLocationStr;
	}

	public void setReceiveLocationStr(String receiveLocationStr) {
		this.receiveLocationStr = receiveLocationStr;
	}

	/**
	 * takeLocationStr and receiveLocationStr are strings held apart from the numeric receive
	 * address codes; nothing links them.
	 */
	public String getTakeLocationStr() {
		return takeLocationStr;
	}

	public void setTakeLocationStr(String takeLocationStr) {
		this.takeLocationStr = takeLocationStr;
	}

	public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public Integer getReturnTown() {
		return returnTown;
	}

	public void setReturnTown(Integer returnTown) {
		this.returnTown = returnTown;
	}

	public Integer getReceiveTown() {
		return receiveTown;
	}

	public void setReceiveTown(Integer receiveTown) {
		this.receiveTown = receiveTown;
	}

	/**
	 * cid is an Integer while orderId and wareId are Long, so values above 2147483647 cannot be
	 * stored here.
	 */
	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}


	
}
