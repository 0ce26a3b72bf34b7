/*
 * Holds the data for one order's detail view on top of the fields inherited from OrderInfo. It
 * adds delivery and carrier data, dates and amounts as strings, fee rows, payment, address and
 * invoice, track messages and gift packaging info. There is no logic beyond accessors and a
 * toString that prints four of the fields. PayInfo and CodTimeInfo are static and can be created
 * on their own. The other nested types are inner classes extending BaseModle, so each is created
 * through an OrderDetailBean and holds a reference to it.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean extends OrderInfo implements Serializable {
    /**
     * 订单配送信息
     */
    private OrderFreightInfo orderFreightInfo;
    /**
     * Integer order type code; nothing here interprets its values.
     */
    private int orderTypeJD;
    /**
     * 客服电话
     */
    private String afterSalesMobile;
    /**
     * 下单时间
     */
    private String dateSubmit;
    /**
     * 出库时间
     */
    private String outStoreTime;
    /**
     * 付款时间
     */
    private String payDate;
    /**
     * A second payment time string, stored apart from payDate and returned unchanged.
     */
    private String payDateSecond;
    /**
     * Rows of key and value strings, each a FeelList, kept in the order supplied.
     */
    private List<FeelList> feeList;
    private PayInfo payInfo;
    private AddressInfo addressInfo;
    private Invoice orderInvoice;
    /**
     * This and the following Str fields are kept as strings; this class does no arithmetic or
     * formatting on them, so their number format is whatever the caller set.
     */
    private String rePrice;
    private String discountEcardStr;
    private String discountCouponStr;
    private String freightStr;
    private String skuPriceStr;
    /**
     * Track messages for the order, kept in the order supplied; each carries text, time, operator
     * and type codes.
     */
    private List<OrderTrackInfo> orderTrackInfoList;
    /**
     * Integer result code of a cancellation; its values are not interpreted here.
     */
    private int cancelResult;
    private PackageAndCardInfo presentInfo;
    /**
     * Boxed so it can be null when no value is set, unlike the int fields, which default to 0.
     */
    private Integer presentOrderSpecies;

    public Integer getPresentOrderSpecies() {
        return presentOrderSpecies;
    }

    public void setPresentOrderSpecies(Integer presentOrderSpecies) {
        this.presentOrderSpecies = presentOrderSpecies;
    }

    public PackageAndCardInfo getPresentInfo() {
        return presentInfo;
    }

    public void setPresentInfo(PackageAndCardInfo presentInfo) {
        this.presentInfo = presentInfo;
    }

    public int getCancelResult() {
        return cancelResult;
    }

    public void setCancelResult(int cancelResult) {
        this.cancelResult = cancelResult;
    }

    public List<OrderTrackInfo> getOrderTrackInfoList() {
        return orderTrackInfoList;
    }

    public void setOrderTrackInfoList(List<OrderTrackInfo> orderTrackInfoList) {
        this.orderTrackInfoList = orderTrackInfoList;
    }

    public String getRePrice() {
        return rePrice;
    }

    public void setRePrice(String rePrice) {
        this.rePrice = rePrice;
    }

    public String getDiscountEcardStr() {
        return discountEcardStr;
    }

    public void setDiscountEcardStr(String discountEcardStr) {
        this.discountEcardStr = discountEcardStr;
    }

    public String getDiscountCouponStr() {
        return discountCouponStr;
    }

    public void setDiscountCouponStr(String discountCouponStr) {
        this.discountCouponStr = discountCouponStr;
    }

    public String getFreightStr() {
        return freightStr;
    }

    public void setFreightStr(String freightStr) {
        this.freightStr = freightStr;
    }

    public String getSkuPriceStr() {
        return skuPriceStr;
    }

    public void setSkuPriceStr(String skuPriceStr) {
        this.skuPriceStr = skuPriceStr;
    }

    public OrderFreightInfo getOrderFreightInfo() {
        return orderFreightInfo;
    }

    public void setOrderFreightInfo(OrderFreightInfo orderFreightInfo) {
        this.orderFreightInfo = orderFreightInfo;
    }

    public int getOrderTypeJD() {
        return orderTypeJD;
    }

    public void setOrderTypeJD(int orderTypeJD) {
        this.orderTypeJD = orderTypeJD;
    }

    public String getAfterSalesMobile() {
        return afterSalesMobile;
    }

    public void setAfterSalesMobile(String afterSalesMobile) {
        this.afterSalesMobile = afterSalesMobile;
    }

    public String getDateSubmit() {
        return dateSubmit;
    }

    public void setDateSubmit(String dateSubmit) {
        this.dateSubmit = dateSubmit;
    }

    public String getOutStoreTime() {
        return outStoreTime;
    }

    public void setOutStoreTime(String outStoreTime) {
        this.outStoreTime = outStoreTime;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public List<FeelList> getFeeList() {
        return feeList;
    }

    public void setFeeList(List<FeelList> feeList) {
        this.feeList = feeList;
    }

    /**
     * The fully qualified return type is the nested PayInfo declared below.
     */
    public com.jd.toplife.bean.OrderDetailBean.PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(com.jd.toplife.bean.OrderDetailBean.PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public com.jd.toplife.bean.OrderDetailBean.AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(com.jd.toplife.bean.OrderDetailBean.AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public com.jd.toplife.bean.OrderDetailBean.Invoice getOrderInvoice() {
        return orderInvoice;
    }

    public void setOrderInvoice(com.jd.toplife.bean.OrderDetailBean.Invoice orderInvoice) {
        this.orderInvoice = orderInvoice;
    }

    /**
     * Static nested, so it can be built without an outer order bean. It declares no
     * serialVersionUID, so Java derives one from the class shape.
     */
    public static class PayInfo implements Serializable {
        /**
         * Numeric pay type code with its display text beside it; the two are set independently and
         * never checked against each other.
         */
        private int payType;
        private String payTypeStr;

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getPayTypeStr() {
            return payTypeStr;
        }

        public void setPayTypeStr(String payTypeStr) {
            this.payTypeStr = payTypeStr;
        }
    }

    /**
     * Invoice summary of the order: type and state as int codes, title, content and type names as
     * text, and a file URL.
     */
    public class Invoice extends BaseModle {
        private int invoiceType;
        private String invoiceTitle;
        private String invoiceContentName;
        private String invoiceTypeName;
        private int invoiceState;
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getInvoiceContentName() {
            return invoiceContentName;
        }

        public void setInvoiceContentName(String invoiceContentName) {
            this.invoiceContentName = invoiceContentName;
        }

        public int getInvoiceState() {
            return invoiceState;
        }

        public void setInvoiceState(int invoiceState) {
            this.invoiceState = invoiceState;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
        }

        public String getInvoiceTypeName() {
            return invoiceTypeName;
        }

        public void setInvoiceTypeName(String invoiceTypeName) {
            this.invoiceTypeName = invoiceTypeName;
        }
    }

    /**
     * Delivery address: full address text, mobile number and recipient name.
     */
    public class AddressInfo extends BaseModle {
        private String fullAddress;
        private String mobile;
        private String userName;

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * A single key and value string pair, used as one row of feeList.
     */
    public class FeelList extends BaseModle {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    /**
     * Carrier name, phone, tracking page URL, waybill code and carrier id, all as strings.
     */
    public class OrderFreightInfo extends BaseModle {
        private String carrier;
        private String tel;
        private String expressUrl;
        private String waybillCode;
        private String carrierId;

        public String getCarrier() {
            return carrier;
        }

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getExpressUrl() {
            return expressUrl;
        }

        public void setExpressUrl(String expressUrl) {
            this.expressUrl = expressUrl;
        }

        public String getWaybillCode() {
            return waybillCode;
        }

        public void setWaybillCode(String waybillCode) {
            this.waybillCode = waybillCode;
        }

        public String getCarrierId() {
            return carrierId;
        }

        public void setCarrierId(String carrierId) {
            this.carrierId = carrierId;
        }
    }

    /**
     * Applies to OrderDetailBean itself; each nested type has its own serialization identity.
     */
    private static final long serialVersionUID = -8325823019882299993L;

    /**
     * One track message: content, time and operator as text, message and system type as int codes,
     * and the order id as a string.
     */
    public class OrderTrackInfo extends BaseModle {
        private String content;
        private int messageType;
        private String msgTime;
        private String operator;
        private String orderId;
        private int systemType;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(String msgTime) {
            this.msgTime = msgTime;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getSystemType() {
            return systemType;
        }

        public void setSystemType(int systemType) {
            this.systemType = systemType;
        }
    }

    public String getPayDateSecond() {
        return payDateSecond;
    }

    public void setPayDateSecond(String payDateSecond) {
        this.payDateSecond = payDateSecond;
    }

    /**
     * Static nested holder of a date string, a day-of-week number and its text, an int type code
     * and a promise time string.
     */
    public static class CodTimeInfo implements Serializable {
        private String codDate;
        private int daType;
        private int dayOfWeek;
        private String dayOfWeekStr;

        public String getCodDate() {
            return codDate;
        }

        public void setCodDate(String codDate) {
            this.codDate = codDate;
        }

        public int getDaType() {
            return daType;
        }

        public void setDaType(int daType) {
            this.daType = daType;
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public String getDayOfWeekStr() {
            return dayOfWeekStr;
        }

        public void setDayOfWeekStr(String dayOfWeekStr) {
            this.dayOfWeekStr = dayOfWeekStr;
        }

        /**
         * Declared after the other accessors but serialized and accessed like the other fields.
         */
        private String promiseTime;

        public String getPromiseTime() {
            return promiseTime;
        }

        public void setPromiseTime(String promiseTime) {
            this.promiseTime = promiseTime;
        }
    }

    /**
     * Prints only feeList, payInfo, addressInfo and orderInvoice, each through its own toString.
     * Null fields print as null, and inherited and other fields do not appear.
     */
    @Override
    public String toString() {
        return "OrderDetailBean{" +
                "feeList=" + feeList +
                ", payInfo=" + payInfo +
                ", addressInfo=" + addressInfo +
                ", orderInvoice=" + orderInvoice +
                '}';
    }
}
