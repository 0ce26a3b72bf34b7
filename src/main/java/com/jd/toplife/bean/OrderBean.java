/*
 * Turns a checkout-style JSON response into a tree of serializable beans that screens can read
 * through getters. The OrderBean constructor reads the status fields from a JsonObjectWrapper and,
 * when a "data" object is present, hands the raw JSONObject to DataObj. DataObj walks many
 * optional keys in a fixed order and builds nested beans (shipments with their SKUs, payments,
 * invoices, fees, delivery calendars, a global shipment), some by hand and some through Gson.
 * Missing keys become defaults such as "", 0, false or -999. A failed step stops the rest of that
 * constructor, so later fields keep their defaults.
 */
package com.jd.toplife.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DnsResponseArray;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.base.CompatBaseWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level result of the response; when the wrapper passed in is null every field keeps its Java
 * default (false, 0, null).
 */
public class OrderBean extends CompatBaseWrapper implements Serializable {

    /**
     * Fixed so Java serialization can read back instances written earlier; changing it makes those
     * stored forms unreadable.
     */
    private static final long serialVersionUID = -5002598869579858222L;

    /**
     * Primitive, so a missing or null "success" leaves it false, because setSuccess ignores null.
     */
    private boolean success;
    private int code;
    private String message;
    private DataObj dataObj;

    /**
     * Declared to throw JSONException, but the shown steps only go through the wrapper's value
     * getters and the DataObj constructor, which catches its own failures.
     */
    public OrderBean(JsonObjectWrapper obj) throws JSONException {
        if (obj != null) {
            setSuccess(obj.getBooleanValue("success"));
            setCode(obj.getIntegerValue("code"));
            setMessage(obj.getStringValue("message"));
            // The presence check goes through getWrapper, while the object handed on comes from
            // getJsonObjectValue; DataObj then works on the plain JSONObject API.
            if (obj.getWrapper("data") != null) {
                setDataObj(new DataObj(obj.getJsonObjectValue("data")));
            }
        }
    }

    /**
     * Main payload of the response: order id, payment choice, address, shipments, invoices, fees
     * and delivery calendars. All of it is filled once by the constructor from the "data" object.
     */
    public static class DataObj implements Serializable {

        private static final long serialVersionUID = -3719076541969490596L;

        private long orderId;//订单号
        /**
         * Not read from the response; the constructor copies it from local preferences under
         * "E_ID_SIGNATURE".
         */
        private String trackId;
        /**
         * Set to -999 by the constructor when the response has no "paymentType", so 0 and -999
         * mean different things here.
         */
        private int paymentType;//选中的支付方式Id
        private int totalNum;//全部商品购物车总数量
        private String paymentTypeName;//支付类型名称
        private String payUrl;//在线支付地址
        private String payPrice;//在线支付的金额
        /**
         * Holds "" rather than null when "totalFee" is absent.
         */
        private String totalFee;
        private OrderAddressBean address;//选择收货地址
        /**
         * Boxed, but the constructor always stores a value: the JSON boolean, or false when the
         * key is missing.
         */
        private Boolean canMatchAddressList;//是否可以匹配出门店或者配送范围 true:可匹配 false:不可匹配
        private List<ShipmentInfos> shipmentInfoList;//商品配送
        private List<Payment> paymentList;//支付方式列表
        /**
         * Built only when "params" is a non-null object; otherwise stays null.
         */
        private Params params;//参数信息
        private Invoice invoice;//发票信息
        /**
         * Only assigned inside getInvoiceParam, which rebuilds it from newInvoice.
         */
        private InvoiceParamBean invoiceParam;//发票参数
        private Boolean needGiftCard;//商品是否需要卡片
        private Boolean needPacking;//商品是否需要包装
        /**
         * Null both when "feeInfos" is missing and when it is an empty array.
         */
        private List<FeeInfo> feeInfoList;
        /**
         * Null when the source array is missing or empty; an empty list when every day was dropped
         * by the time-range filter.
         */
        private List<CalendarDay> calendarDayList;//配送日历（仅保留可用时间段）
        /**
         * Stays null for a missing or empty "noStockSkuList".
         */
        private List<ShipmentInfos.Sku> noStockSkuList;//无货商品列表
        /**
         * Filled by the same enabled-time-range filter as calendarDayList, from
         * "jcalendarDayList".
         */
        private List<CalendarDay> jcalendarDayList;
        private CouponRecommendVO couponRecommendVO;//智能推荐优惠券
        private Map<String, String> couponMap;
        private GlobalShipment globalShipment;
        private ImgRule imgRule;
        private PreSell items;//预售

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getTrackId() {
            return trackId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public int getPaymentType() {
            return paymentType;
        }

        /**
         * Takes Integer so a null can be passed; null is ignored and the previous value (0 at
         * first) remains.
         */
        public void setPaymentType(Integer paymentType) {
            if (paymentType != null)
                this.paymentType = paymentType;
        }

        public ImgRule getImgRule() {
            return imgRule;
        }

        public void setImgRule(ImgRule imgRule) {
            this.imgRule = imgRule;
        }

        public GlobalShipment getGlobalShipment() {
            return globalShipment;
        }

        public void setGlobalShipment(GlobalShipment globalShipment) {
            this.globalShipment = globalShipment;
        }

        public List<CalendarDay> getJcalendarDayList() {
            return jcalendarDayList;
        }

        public void setJcalendarDayList(List<CalendarDay> jcalendarDayList) {
            this.jcalendarDayList = jcalendarDayList;
        }

        public Map<String, String> getCouponMap() {
            return couponMap;
        }

        public void setCouponMap(Map<String, String> couponMap) {
            this.couponMap = couponMap;
        }

        public String getPaymentTypeName() {
            return paymentTypeName;
        }

        public void setPaymentTypeName(String paymentTypeName) {
            this.paymentTypeName = paymentTypeName;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public List<ShipmentInfos.Sku> getNoStockSkuList() {
            return noStockSkuList;
        }

        public void setNoStockSkuList(List<ShipmentInfos.Sku> noStockSkuList) {
            this.noStockSkuList = noStockSkuList;
        }

        public List<CalendarDay> getCalendarDayList() {
            return calendarDayList;
        }

        public void setCalendarDayList(List<CalendarDay> calendarDayList) {
            this.calendarDayList = calendarDayList;
        }

        public int getTotalNum() {
            return totalNum;
        }

        /**
         * A null count is ignored, leaving the earlier value, which is 0 unless set before.
         */
        public void setTotalNum(Integer totalNum) {
            if (totalNum != null)
                this.totalNum = totalNum;
        }

        public CouponRecommendVO getCouponRecommendVO() {
            return couponRecommendVO;
        }

        public void setCouponRecommendVO(CouponRecommendVO couponRecommendVO) {
            this.couponRecommendVO = couponRecommendVO;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public List<FeeInfo> getFeeInfoList() {
            return feeInfoList;
        }

        public void setFeeInfoList(List<FeeInfo> feeInfoList) {
            this.feeInfoList = feeInfoList;
        }

        public Invoice getInvoice() {
            return invoice;
        }

        public void setInvoice(Invoice invoice) {
            this.invoice = invoice;
        }

        public List<Payment> getPaymentList() {
            return paymentList;
        }

        public void setPaymentList(List<Payment> paymentList) {
            this.paymentList = paymentList;
        }

        public Params getParams() {
            return params;
        }

        public void setParams(Params params) {
            this.params = params;
        }

        public OrderAddressBean getAddress() {
            return address;
        }

        public void setAddress(OrderAddressBean address) {
            this.address = address;
        }

        /**
         * Returns the boxed field; it can be null only if setCanMatchAddressList was called with
         * null after construction.
         */
        public Boolean isCanMatchAddressList() {
            return canMatchAddressList;
        }

        public void setCanMatchAddressList(Boolean canMatchAddressList) {
            this.canMatchAddressList = canMatchAddressList;
        }

        public List<ShipmentInfos> getShipmentInfoList() {
            return shipmentInfoList;
        }

        public void setShipmentInfoList(List<ShipmentInfos> shipmentInfoList) {
            this.shipmentInfoList = shipmentInfoList;
        }

        public PackingCardModel getPackingCard() {
            return packingCard;
        }

        public void setPackingCard(PackingCardModel packingCard) {
            this.packingCard = packingCard;
        }

        /**
         * Declared after its accessors; filled only when the response has a non-null
         * "packingCard".
         */
        private PackingCardModel packingCard;

        public Boolean getNeedPacking() {
            return needPacking;
        }

        public void setNeedPacking(Boolean needPacking) {
            this.needPacking = needPacking;
        }

        public Boolean getNeedGiftCard() {
            return needGiftCard;
        }

        public void setNeedGiftCard(Boolean needGiftCard) {
            this.needGiftCard = needGiftCard;
        }

        private String sevenReturnTip;//七天无理由退货
        /**
         * The constructor always sets this to true, whatever the response holds.
         */
        private boolean useNewInvoice;//是否使用新的发票
        private NewInvoiceBean newInvoice;//新的发票信息

        /* 新发票字段 开始*/
        public boolean isUseNewInvoice() {
            return useNewInvoice;
        }

        public void setUseNewInvoice(boolean useNewInvoice) {
            this.useNewInvoice = useNewInvoice;
        }

        /**
         * Rebuilds invoiceParam from newInvoice on each call instead of keeping a stored copy.
         * With no newInvoice it returns the last value built, or null if none was ever built.
         * Otherwise a fresh InvoiceParamBean replaces the field, and only sections whose
         * hasSelected() is true are copied. Example: type selected, title not, content selected
         * gives type id, email, phone and content id, while the title id and company keep the
         * bean's defaults. Changes a caller made to an earlier result are lost on the next call.
         */
        public InvoiceParamBean getInvoiceParam() {
            if (newInvoice == null) return invoiceParam;
            invoiceParam = new InvoiceParamBean();
            NewInvoiceBean.InvoiceType invoiceType = newInvoice.getInvoiceType();
            NewInvoiceBean.InvoiceTitle invoiceTitle = newInvoice.getInvoiceTitle();
            NewInvoiceBean.InvoiceContent invoiceContent = newInvoice.getInvoiceContent();
            // Email and phone come from the type section only, so they are copied only when a type
            // option is selected.
            if (invoiceType != null && invoiceType.hasSelected()) {
                this.invoiceParam.setInvoiceTypeId(invoiceType.getSelectedOptionId());
                this.invoiceParam.setEmail(invoiceType.getEmail());
                this.invoiceParam.setPhone(invoiceType.getPhone());
            }
            if (invoiceTitle != null && invoiceTitle.hasSelected()) {
                this.invoiceParam.setInvoiceTitleId(invoiceTitle.getSelectedOptionId());
                this.invoiceParam.setInvoiceCompany(invoiceTitle.getInvoiceCompany());
            }
            if (invoiceContent != null && invoiceContent.hasSelected()) {
                this.invoiceParam.setInvoiceContentId(invoiceContent.getSelectedOptionId());
            }
            return invoiceParam;
        }

        public NewInvoiceBean getNewInvoice() {
            return newInvoice;
        }

        public void setNewInvoice(NewInvoiceBean newInvoice) {
            this.newInvoice = newInvoice;
        }
        /* 新发票字段 结束*/

        public String getSevenReturnTip() {
            return sevenReturnTip;
        }

        public void setSevenReturnTip(String sevenReturnTip) {
            this.sevenReturnTip = sevenReturnTip;
        }


        public PreSell getItems() {
            return items;
        }

        public void setItems(PreSell items) {
            this.items = items;
        }

        public boolean isPresell() {
            return presell;
        }

        public void setPresell(boolean presell) {
            this.presell = presell;
        }

        /**
         * Not set by the constructor, so it stays false unless setPresell is called.
         */
        private boolean presell = false;//是否为预售

        /**
         * One outer try covers the whole parse. Any exception, such as a JSONException from a getX
         * call on a value of the wrong type or one from a nested constructor, ends parsing at that
         * step. Fields set before it keep their values, later ones stay at their defaults, and the
         * object is still returned to OrderBean. Steps run in source order, so moving a risky step
         * earlier lets its failure wipe out more fields.
         */
        public DataObj(JSONObject dataObj) {
            try {
                // isNull is true both for a missing key and for JSON null, so either case gives
                // "".
                setSevenReturnTip(dataObj.isNull("sevenReturnTip") ? "" : dataObj.getString("sevenReturnTip"));
                // Forced on for every parsed response; there is no key for it.
                setUseNewInvoice(true);
                // -999 marks a missing payment type; the int is boxed into the Integer setter.
                setPaymentType(dataObj.isNull("paymentType") ? -999 : dataObj.getInt("paymentType"));
                setPaymentTypeName(dataObj.isNull("paymentTypeName") ? "" : dataObj.getString("paymentTypeName"));
                setPayUrl(dataObj.isNull("payUrl") ? "" : dataObj.getString("payUrl"));
                setPayPrice(dataObj.isNull("payPrice") ? "" : dataObj.getString("payPrice"));
                // A missing order id becomes 0.
                setOrderId(dataObj.isNull("orderId") ? 0 : dataObj.getLong("orderId"));
                setTrackId(PrefUtils.getString("E_ID_SIGNATURE"));


                // optJSONObject gives null when the key is missing or is not an object, so no
                // exception stops parsing here. Gson then maps the object's JSON text onto
                // ImgRule.
                JSONObject imgRuleObj = dataObj.optJSONObject("imgRule");
                if (imgRuleObj != null)
                    setImgRule(new Gson().fromJson(imgRuleObj.toString(), ImgRule.class));

                String invoiceStr = null;
                if (!dataObj.isNull("newInvoice")) {
                    invoiceStr = dataObj.getString("newInvoice");
                }
                // The inner try swallows Gson errors, so a malformed "newInvoice" leaves
                // newInvoice null without stopping the rest of the parse.
                if (invoiceStr != null) {
                    try {
                        setNewInvoice(new Gson().fromJson(invoiceStr, NewInvoiceBean.class));
                    } catch (Exception e) {
                    }
                }

                // Each element is wrapped in a JsonObjectWrapper and parsed by the Sku
                // constructor; an empty array leaves the field null, not an empty list.
                JSONArray noStockListArray = null;
                if (!dataObj.isNull("noStockSkuList")) {
                    noStockListArray = dataObj.getJSONArray("noStockSkuList");
                }
                if (noStockListArray != null) {
                    int len = noStockListArray.length();
                    if (len > 0) {
                        List<ShipmentInfos.Sku> datas = new ArrayList<ShipmentInfos.Sku>();
                        for (int i = 0; i < len; i++) {
                            ShipmentInfos.Sku stockSu = new ShipmentInfos.Sku(new JsonObjectWrapper(noStockListArray.getJSONObject(i)));
                            datas.add(stockSu);
                        }
                        setNoStockSkuList(datas);
                    }
                }

                // Params reads its values through the wrapper's null-tolerant getters; the
                // key-presence check here keeps a null wrapper out of its constructor, which has
                // no null guard.
                JSONObject paramsObj = null;
                if (!dataObj.isNull("params")) {
                    paramsObj = dataObj.getJSONObject("params");
                }
                if (paramsObj != null) {
                    setParams(new Params(new JsonObjectWrapper(paramsObj)));
                }
                // The address value is read as a string and mapped by Gson; the TypeToken gives
                // the same target type as OrderAddressBean.class.
                if (!dataObj.isNull("address")) {
                    setAddress(new Gson().fromJson(dataObj.getString("address"), new TypeToken<OrderAddressBean>() {
                    }.getType()));
                }
                setCanMatchAddressList(dataObj.isNull("canMatchAddressList") ? false : dataObj.getBoolean("canMatchAddressList"));
                // optJSONArray returns null for a missing or non-array value, unlike the
                // getJSONArray calls used for the other lists.
                JSONArray shipmentInfoArray = dataObj.optJSONArray("shipmentInfos");
                // Logs the whole data object at debug level before the shipments are parsed.
                LogUtil2.debug("setCanMatchAddressList", dataObj.toString());
                if (shipmentInfoArray != null) {
                    LogUtil2.debug("shipmentInfoArray", shipmentInfoArray.toString());

                    int len = shipmentInfoArray.length();
                    if (len > 0) {
                        List<ShipmentInfos> datas = new ArrayList<ShipmentInfos>();
                        for (int i = 0; i < len; i++) {
                            if (shipmentInfoArray.getJSONObject(i) != null) {
                                // The wrapper is handed in where ShipmentInfos expects a
                                // JSONObject, so JsonObjectWrapper is a JSONObject subtype.
                                ShipmentInfos info = new ShipmentInfos(new JsonObjectWrapper(shipmentInfoArray.getJSONObject(i)));
                                datas.add(info);
                            }
                        }

                        setShipmentInfoList(datas);
                    }
                }

                // The JSON key is "paymentInfos" while the field is paymentList; an empty array
                // leaves the field null.
                JSONArray paymentListArray = null;
                if (!dataObj.isNull("paymentInfos")) {
                    paymentListArray = dataObj.getJSONArray("paymentInfos");
                }
                if (paymentListArray != null) {
                    int len = paymentListArray.length();
                    if (len > 0) {
                        List<Payment> payments = new ArrayList<Payment>();
                        for (int i = 0; i < len; i++) {
                            Payment payment = new Payment(new JsonObjectWrapper(paymentListArray.getJSONObject(i)));
                            payments.add(payment);
                        }
                        setPaymentList(payments);
                    }
                }

                // Built only when "invoice" is non-null; getJSONObject throws if the value is not
                // an object, which ends the parse here.
                if (!dataObj.isNull("invoice")) {
                    setInvoice(new Invoice(new JsonObjectWrapper(dataObj.getJSONObject("invoice"))));
                }

                if (!dataObj.isNull("packingCard")) {
                    setPackingCard(new PackingCardModel(new JsonObjectWrapper(dataObj.getJSONObject("packingCard"))));
                }

                // Each fee entry is copied as type, name, value and op through FeeInfo.
                JSONArray feeInfoListArray = null;
                if (!dataObj.isNull("feeInfos")) {
                    feeInfoListArray = dataObj.getJSONArray("feeInfos");
                }
                if (feeInfoListArray != null) {
                    int len = feeInfoListArray.length();
                    if (len > 0) {
                        List<FeeInfo> feeinfos = new ArrayList<FeeInfo>();
                        for (int i = 0; i < len; i++) {
                            JSONObject info = feeInfoListArray.getJSONObject(i);
                            feeinfos.add(new FeeInfo(new JsonObjectWrapper(info)));
                        }
                        setFeeInfoList(feeinfos);
                    }
                }
                // Total fee and total count default to "" and 0 when absent.
                setTotalFee(dataObj.isNull("totalFee") ? "" : dataObj.getString("totalFee"));
                setTotalNum(dataObj.isNull("totalNum") ? 0 : dataObj.getInt("totalNum"));


                // Keeps only days that still have at least one enabled time range, and replaces
                // each kept day's list with only those ranges. Example: ranges [on, off, on] keep
                // two ranges; a day with [off, off] or an empty list is dropped. A non-empty input
                // whose days are all dropped yields an empty list, while a missing or empty array
                // leaves the field null.
                JSONArray calendarDayListArray = null;
                if (!dataObj.isNull("calendarDayList")) {
                    calendarDayListArray = dataObj.getJSONArray("calendarDayList");
                }
                if (calendarDayListArray != null) {
                    int len = calendarDayListArray.length();
                    if (len > 0) {
                        List<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
                        for (int i = 0; i < len; i++) {
                            CalendarDay calendarDay = new CalendarDay(new JsonObjectWrapper(calendarDayListArray.getJSONObject(i)));
                            if (calendarDay != null) {
                                List<CalendarDay.TimeRange> list = calendarDay.getList();
                                if (list != null && list.size() > 0) {
                                    List<CalendarDay.TimeRange> dres = new ArrayList<CalendarDay.TimeRange>();
                                    for (int j = 0; j < list.size(); j++) {
                                        CalendarDay.TimeRange timeRange = list.get(j);
                                        if (timeRange.isEnable()) {
                                            dres.add(timeRange);
                                        }
                                    }
                                    if (dres.size() > 0) {
                                        calendarDay.setList(dres);
                                        calendarDays.add(calendarDay);
                                    }
                                }
                            }
                        }
                        setCalendarDayList(calendarDays);
                    }
                }

                // Same filter as calendarDayList, applied to "jcalendarDayList"; each list is
                // built from its own array.
                JSONArray jcalendarDayListArray = null;
                if (!dataObj.isNull("jcalendarDayList")) {
                    jcalendarDayListArray = dataObj.getJSONArray("jcalendarDayList");
                }
                if (jcalendarDayListArray != null) {
                    int len = jcalendarDayListArray.length();
                    if (len > 0) {
                        List<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
                        for (int i = 0; i < len; i++) {
                            CalendarDay calendarDay = new CalendarDay(new JsonObjectWrapper(jcalendarDayListArray.getJSONObject(i)));
                            if (calendarDay != null) {
                                List<CalendarDay.TimeRange> list = calendarDay.getList();
                                if (list != null && list.size() > 0) {
                                    List<CalendarDay.TimeRange> dres = new ArrayList<CalendarDay.TimeRange>();
                                    for (int j = 0; j < list.size(); j++) {
                                        CalendarDay.TimeRange timeRange = list.get(j);
                                        if (timeRange.isEnable()) {
                                            dres.add(timeRange);
                                        }
                                    }
                                    if (dres.size() > 0) {
                                        calendarDay.setList(dres);
                                        calendarDays.add(calendarDay);
                                    }
                                }


                            }
                        }
                        setJcalendarDayList(calendarDays);
                    }
                }
                // Built only when "couponRecommendVO" is a non-null object.
                JSONObject couponRecommendVOObj = null;
                if (!dataObj.isNull("couponRecommendVO")) {
                    couponRecommendVOObj = dataObj.getJSONObject("couponRecommendVO");
                }
                if (couponRecommendVOObj != null) {
                    setCouponRecommendVO(new CouponRecommendVO(new JsonObjectWrapper(couponRecommendVOObj)));
                }

                // getJSONObject throws JSONException when the key is missing. Since this is the
                // last step, that exception reaches the catch below only after every other field
                // has been set.
                JSONObject globalShipmentObj = dataObj.getJSONObject("globalShipment");
                if (globalShipmentObj != null) {
                    LogUtil2.debug("globalShipmentObj", globalShipmentObj.toString());
                    setGlobalShipment(new GlobalShipment(new JsonObjectWrapper(globalShipmentObj)));
                }

            } catch (Exception e) {
                // The failure is printed and not rethrown, so callers cannot tell a partial parse
                // from a complete one.
                e.printStackTrace();
            }
        }


    }

    /**
     * Values the response echoes back from the previous submit (operate, address id, payment type,
     * invoice JSON, shipment JSON), read only through the wrapper's value getters.
     */
    public static class Params implements Serializable {

        private static final long serialVersionUID = 7418553428951197878L;

        private Integer operate;//操作
        private String addressId;//地址Id
        private int paymentType;//保存过来的支付类型
        private String invoice;//保存过来的发票信息json字符串
        private String shipmentInfos;//商品配送

        /**
         * Has no null guard; DataObj calls it only after confirming "params" is present.
         */
        public Params(JsonObjectWrapper obj) {
            setOperate(obj.getIntegerValue("operate"));
            setAddressId(obj.getStringValue("addressId"));
            setPaymentType(obj.getIntegerValue("paymentType"));
            setInvoice(obj.getStringValue("invoice"));
            setShipmentInfos(obj.getStringValue("shipmentInfos"));
        }

        /**
         * A missing operate value reads as 0.
         */
        public int getOperate() {
            return operate == null ? 0 : operate;
        }

        public void setOperate(Integer operate) {
            this.operate = operate;

        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            // Null or empty ids are stored as "0", so getAddressId never returns null after
            // construction. Example: "" becomes "0", and "123" stays "123".
            if (addressId == null || "".equals(addressId)) {
                this.addressId = "0";
            } else {
                this.addressId = addressId;
            }
        }

        public int getPaymentType() {
            return paymentType;
        }

        /**
         * A null type is ignored, so the field keeps 0.
         */
        public void setPaymentType(Integer paymentType) {
            if (paymentType != null)
                this.paymentType = paymentType;
        }

        public String getInvoice() {
            return invoice;
        }

        public void setInvoice(String invoice) {
            this.invoice = invoice;
        }

        public String getShipmentInfos() {
            return shipmentInfos;
        }

        public void setShipmentInfos(String shipmentInfos) {
            this.shipmentInfos = shipmentInfos;
        }

    }

    /**
     * One delivery group: vendor, shipment method and promise, price and the SKUs in it.
     * GlobalShipment also reuses it to hold a lone shipment object.
     */
    public static class ShipmentInfos implements Serializable {

        private static final long serialVersionUID = -4472887526366072661L;

        private int venderId;//配送商标识
        private String venderLogo;
        private String venderName;
        private int venderType;//商家类型
        private int shipmentType;//配送方式ID
        private int shipmentTimeType;//配送时间选择类型
        private String shipmentName;//配送方式名字
        private int shipmentPromiseType;//送货预计时间的展示类型
        private String shipmentPromiseDate;//送货预计日期
        private String shipmentPromiseTimeRange;//送货预计时间段
        private String shipmentDesc;//配送方式描述
        private String shipmentPrice;//配送价格
        private String totalPrice;//总价
        private boolean shipmentCanSelectTime;//是否可选时间
        /**
         * Package-private, unlike the other fields; null when "skus" is missing or empty.
         */
        List<Sku> skuList;//商品信息
        private String tip;                        //运费标识提示信息
        /**
         * Holds the raw JSON text of the "sendpay" object, not a parsed bean.
         */
        private String sendPayStr;
        private Integer freight;    //运费标识
        private Integer shipmentWeek; // 配送时间周次
        private Integer shipmentBatchId; // 配送时间批次号

        /**
         * A null object leaves every field at its Java default. The "shipment" sub-object supplies
         * the method, price, promise and time fields, using -999 for missing numbers and "" for
         * missing strings. "vender", "totalPrice" and "skus" are read from the outer object.
         */
        public ShipmentInfos(JSONObject obj) throws JSONException {
            if (obj != null) {
                // optJSONObject tolerates a missing vendor, in which case all vendor fields stay
                // at their defaults.
                JSONObject vender = obj.optJSONObject("vender");
                if (vender != null) {
                    JsonObjectWrapper objectProxy = new JsonObjectWrapper(vender);
                    // setVenderId ignores a null id, leaving 0.
                    setVenderId(objectProxy.getIntegerValue("id"));
                    setVenderLogo(objectProxy.getStringValue("fullLogo"));
                    setVenderName(objectProxy.getStringValue("name"));
                    setVenderType(objectProxy.getIntegerValue("type"));
                }
                LogUtil2.debug("JSONObjectProxy", obj.toString());
                JSONObject shipmentObj = null;
                if (!obj.isNull("shipment")) {
                    shipmentObj = obj.getJSONObject("shipment");
                }
                if (shipmentObj != null) {
                    // -999 stands for "not given" on every numeric shipment field, so callers can
                    // tell it from a real 0.
                    setShipmentType(shipmentObj.isNull("type") ? -999 : shipmentObj.getInt("type"));
                    setShipmentName(shipmentObj.isNull("name") ? "" : shipmentObj.getString("name"));
                    setShipmentDesc(shipmentObj.isNull("desc") ? "" : shipmentObj.getString("desc"));
                    setShipmentPrice(shipmentObj.isNull("price") ? "" : shipmentObj.getString("price"));
                    setShipmentCanSelectTime(shipmentObj.isNull("canSelectTime") ? false : shipmentObj.getBoolean("canSelectTime"));
                    setShipmentTimeType(shipmentObj.isNull("shipmentTimeType") ? -999 : shipmentObj.getInt("shipmentTimeType"));
                    setShipmentPromiseType(shipmentObj.isNull("promiseType") ? -999 : shipmentObj.getInt("promiseType"));
                    setShipmentPromiseDate(shipmentObj.isNull("promiseDate") ? "" : shipmentObj.getString("promiseDate"));
                    setShipmentPromiseTimeRange(shipmentObj.isNull("promiseTimeRange") ? "" : shipmentObj.getString("promiseTimeRange"));
                    setShipmentWeek(shipmentObj.isNull("week") ? -999 : shipmentObj.getInt("week"));
                    setShipmentBatchId(shipmentObj.isNull("batchId") ? -999 : shipmentObj.getInt("batchId"));
                    // Same -999 default as the other numeric fields, with the condition written
                    // the other way round.
                    setFreight(!shipmentObj.isNull("freight") ? shipmentObj.getInt("freight") : -999);
                    setTip(shipmentObj.isNull("tip") ? "" : shipmentObj.getString("tip"));
                    JSONObject sendpayObj = null;
                    if (!shipmentObj.isNull("sendpay")) {
                        sendpayObj = shipmentObj.getJSONObject("sendpay");
                    }
                    LogUtil2.debug("shipmentName", shipmentObj.toString());
                    // The nested object is kept only as its JSON string, through setSendPayObj.
                    if (sendpayObj != null) {
                        setSendPayObj(sendpayObj.toString());
                    }
                }
                // Read from the outer object; when GlobalShipment builds a wrapper holding only
                // "shipment", this becomes "".
                setTotalPrice(obj.isNull("totalPrice") ? "" : obj.getString("totalPrice"));
                JSONArray skuArray = null;
                if (!obj.isNull("skus")) {
                    skuArray = obj.getJSONArray("skus");
                }
                if (skuArray != null) {
                    int len = skuArray.length();
                    if (len > 0) {
                        List<Sku> skus = new ArrayList<Sku>();
                        for (int i = 0; i < len; i++) {
                            Sku sku = new Sku(new JsonObjectWrapper(skuArray.getJSONObject(i)));
                            skus.add(sku);
                        }
                        setSkuList(skus);
                    }
                }
            }
        }

        /**
         * One product line, reused for out-of-stock lists, the global shipment SKU lists and,
         * recursively, gifts.
         */
        public static class Sku implements Serializable {

            private static final long serialVersionUID = 6080754327718622502L;

            private String skuId;
            private String name;
            private String imagePath;
            private String imageAllUrl;//商品的绝对图片路径
            private String jdPrice;
            private String stockState;//库存状态
            private String stockDesc;//库存描述
            private String rn;
            private String regularInfo;//促销信息的内容
            private String num;//数量
            private Boolean support7Reject;
            private List<Sku> giftSkus;//赠品
            private ActivityCollectModelKT acts;//活动
            private String isGift;

            /**
             * Only string and boolean values are copied; "gifts" and "acts" are the only nested
             * parts.
             */
            public Sku(JsonObjectWrapper obj) {
                setName(obj.getStringValue("name"));
                setSkuId(obj.getStringValue("skuId"));
                setImagePath(obj.getStringValue("imagePath"));
                setImageAllUrl(obj.getStringValue("imageAllUrl"));
                setJdPrice(obj.getStringValue("jdPrice"));
                setStockState(obj.getStringValue("stockState"));
                setStockDesc(obj.getStringValue("stockDesc"));
                setRn(obj.getStringValue("rn"));
                setRegularInfo(obj.getStringValue("regularInfo"));
                setNum(obj.getStringValue("num"));
                setSupport7Reject(obj.getBooleanValue("support7Reject"));
                setIsGift(obj.getStringValue("isGift"));

                // Each gift is parsed with this same constructor, so gifts can carry their own
                // gifts and acts. An empty "gifts" array leaves giftSkus null.
                DnsResponseArray giftArray = obj.getJsonArrayOrNull("gifts");
                if (giftArray != null) {
                    int len = giftArray.length();
                    if (len > 0) {
                        List<Sku> gifts = new ArrayList<Sku>();
                        for (int i = 0; i < len; i++) {
                            JsonObjectWrapper gobj = giftArray.getJsonObjectOrNull(i);
                            gifts.add(new Sku(gobj));
                        }
                        setGiftSkus(gifts);
                    }
                }

                // getWrapper's result is used as a JSONObject; Gson maps its JSON text onto the
                // activity model.
                JSONObject actsObj = obj.getWrapper("acts");
                if (actsObj != null) {
                    setActs(new Gson().fromJson(actsObj.toString(), ActivityCollectModelKT.class));
                }
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public String getImageAllUrl() {
                return imageAllUrl;
            }

            public void setImageAllUrl(String imageAllUrl) {
                this.imageAllUrl = imageAllUrl;
            }

            public String getJdPrice() {
                return jdPrice;
            }

            public void setJdPrice(String jdPrice) {
                this.jdPrice = jdPrice;
            }

            public String getStockState() {
                return stockState;
            }

            public void setStockState(String stockState) {
                this.stockState = stockState;
            }

            public String getStockDesc() {
                return stockDesc;
            }

            public void setStockDesc(String stockDesc) {
                this.stockDesc = stockDesc;
            }

            public String getRn() {
                return rn;
            }

            public void setRn(String rn) {
                this.rn = rn;
            }

            public String getRegularInfo() {
                return regularInfo;
            }

            public void setRegularInfo(String regularInfo) {
                this.regularInfo = regularInfo;
            }

            public String getNum() {
                // A null or empty count reads as "0"; setNum keeps the raw value, so only the
                // getter applies the default.
                return num != null && !"".equals(num) ? num : "0";
            }

            public void setNum(String num) {
                this.num = num;
            }

            public Boolean getSupport7Reject() {
                return support7Reject;
            }

            public void setSupport7Reject(Boolean support7Reject) {
                this.support7Reject = support7Reject;
            }

            public List<Sku> getGiftSkus() {
                return giftSkus;
            }

            public void setGiftSkus(List<Sku> giftSkus) {
                this.giftSkus = giftSkus;
            }


            public ActivityCollectModelKT getActs() {
                return acts;
            }

            public void setActs(ActivityCollectModelKT acts) {
                this.acts = acts;
            }


            public String getIsGift() {
                return isGift;
            }

            public void setIsGift(String isGift) {
                this.isGift = isGift;
            }
        }

        /**
         * Returns the stored sendpay JSON text, despite the Obj in its name.
         */
        public String getSendPayObj() {
            return sendPayStr;
        }

        public void setSendPayObj(String sendPayStr) {
            this.sendPayStr = sendPayStr;
        }

        public Integer getFreight() {
            return freight;
        }

        public void setFreight(Integer freight) {
            this.freight = freight;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getVenderId() {
            return venderId;
        }

        /**
         * A null id is ignored and 0 remains.
         */
        public void setVenderId(Integer venderId) {
            if (venderId != null)
                this.venderId = venderId;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<Sku> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<Sku> skuList) {
            this.skuList = skuList;
        }

        public String getVenderLogo() {
            return venderLogo;
        }

        public void setVenderLogo(String venderLogo) {
            this.venderLogo = venderLogo;
        }

        public String getVenderName() {
            return venderName;
        }

        public void setVenderName(String venderName) {
            this.venderName = venderName;
        }

        public int getVenderType() {
            return venderType;
        }

        public void setVenderType(int venderType) {
            this.venderType = venderType;
        }

        public int getShipmentType() {
            return shipmentType;
        }

        public void setShipmentType(int shipmentType) {
            this.shipmentType = shipmentType;
        }

        public String getShipmentName() {
            return shipmentName;
        }

        public void setShipmentName(String shipmentName) {
            this.shipmentName = shipmentName;
        }

        public String getShipmentDesc() {
            return shipmentDesc;
        }

        public void setShipmentDesc(String shipmentDesc) {
            this.shipmentDesc = shipmentDesc;
        }

        public String getShipmentPrice() {
            return shipmentPrice;
        }

        public void setShipmentPrice(String shipmentPrice) {
            this.shipmentPrice = shipmentPrice;
        }

        public boolean getShipmentCanSelectTime() {
            return shipmentCanSelectTime;
        }

        /**
         * Null leaves the flag false; the constructor passes false when "canSelectTime" is
         * missing.
         */
        public void setShipmentCanSelectTime(Boolean shipmentCanSelectTime) {
            if (shipmentCanSelectTime != null)
                this.shipmentCanSelectTime = shipmentCanSelectTime;
        }

        public int getShipmentTimeType() {
            return shipmentTimeType;
        }

        /**
         * Null is ignored; the constructor itself passes -999 when the key is missing.
         */
        public void setShipmentTimeType(Integer shipmentTimeType) {
            if (shipmentTimeType != null)
                this.shipmentTimeType = shipmentTimeType;
        }

        public int getShipmentPromiseType() {
            return shipmentPromiseType;
        }

        public void setShipmentPromiseType(Integer shipmentPromiseType) {
            this.shipmentPromiseType = shipmentPromiseType;
        }

        public String getShipmentPromiseDate() {
            return shipmentPromiseDate;
        }

        public void setShipmentPromiseDate(String shipmentPromiseDate) {
            this.shipmentPromiseDate = shipmentPromiseDate;
        }

        public String getShipmentPromiseTimeRange() {
            return shipmentPromiseTimeRange;
        }

        public void setShipmentPromiseTimeRange(String shipmentPromiseTimeRange) {
            this.shipmentPromiseTimeRange = shipmentPromiseTimeRange;
        }

        /**
         * Boxed getters: the constructor stores -999 for a missing week or batch id, and null
         * appears only when the shipment object was absent.
         */
        public Integer getShipmentWeek() {
            return shipmentWeek;
        }

        public void setShipmentWeek(Integer shipmentWeek) {
            this.shipmentWeek = shipmentWeek;
        }

        public Integer getShipmentBatchId() {
            return shipmentBatchId;
        }

        public void setShipmentBatchId(Integer shipmentBatchId) {
            this.shipmentBatchId = shipmentBatchId;
        }

    }

    /**
     * The invoice block of the response: electronic support, the chosen type and the selected
     * normal and electronic invoices.
     */
    public static class Invoice implements Serializable {

        private static final long serialVersionUID = -6102807254606473162L;

        private boolean supportElectroInvoice;//是否支持电子发票
        private int selectedInvoiceType;//选择的发票类型
        private String selectedInvoiceTypeName;//选择的发票类型名称
        private NormalInvoice selectedNormalInvoice;//选择的普通发票
        private ElectroInvoice selectedElectroInvoice;//选择的电子发票

        /**
         * selectedNormalInvoice is built only when present and can be null. selectedElectroInvoice
         * is always built, even from a null wrapper, so it is non-null but may hold only nulls,
         * whose id getters read 0.
         */
        public Invoice(JsonObjectWrapper obj) {
            if (obj != null) {
                setSelectedInvoiceType(obj.getIntegerValue("selectedInvoiceType"));
                setSelectedInvoiceTypeName(obj.getStringValue("selectedInvoiceTypeName"));
                setSupportElectroInvoice(obj.getBooleanValue("supportElectroInvoice"));
                if (obj.getWrapper("selectedNormalInvoice") != null) {
                    setSelectedNormalInvoice(new NormalInvoice(obj.getWrapper("selectedNormalInvoice")));
                }
                setSelectedElectroInvoice(new ElectroInvoice(obj.getWrapper("selectedElectroInvoice")));
            }
        }

        public boolean isSupportElectroInvoice() {
            return supportElectroInvoice;
        }

        /**
         * A null flag is ignored, leaving false.
         */
        public void setSupportElectroInvoice(Boolean supportElectroInvoice) {
            if (supportElectroInvoice != null)
                this.supportElectroInvoice = supportElectroInvoice;
        }

        public int getSelectedInvoiceType() {
            return selectedInvoiceType;
        }

        public void setSelectedInvoiceType(int selectedInvoiceType) {
            this.selectedInvoiceType = selectedInvoiceType;
        }

        public String getSelectedInvoiceTypeName() {
            return selectedInvoiceTypeName;
        }

        public void setSelectedInvoiceTypeName(String selectedInvoiceTypeName) {
            this.selectedInvoiceTypeName = selectedInvoiceTypeName;
        }

        public NormalInvoice getSelectedNormalInvoice() {
            return selectedNormalInvoice;
        }

        public void setSelectedNormalInvoice(
                NormalInvoice selectedNormalInvoice) {
            this.selectedNormalInvoice = selectedNormalInvoice;
        }

        public ElectroInvoice getSelectedElectroInvoice() {
            return selectedElectroInvoice;
        }

        public void setSelectedElectroInvoice(
                ElectroInvoice selectedElectroInvoice) {
            this.selectedElectroInvoice = selectedElectroInvoice;
        }

    }

    /**
     * Selected normal invoice details; both id getters turn a missing id into 0.
     */
    public static class NormalInvoice implements Serializable {

        private static final long serialVersionUID = -8303980631504331319L;

        private Integer selectedTypeId;//选择的发票类型id
        private String selectedTitle;//选择的发票抬头
        private String selectedContent;//选择的发票内容
        private Integer selectedContentId;//选择的发票内容id
        private String companyName;//单位名称
        private String code;

        public NormalInvoice(JsonObjectWrapper obj) {
            if (obj != null) {
                setSelectedTypeId(obj.getIntegerValue("selectedTypeId"));
                setSelectedTitle(obj.getStringValue("selectedTitle"));
                setSelectedContent(obj.getStringValue("selectedContent"));
                setSelectedContentId(obj.getIntegerValue("selectedContentId"));
                setCompanyName(obj.getStringValue("companyName"));
                setCode(obj.getStringValue("code"));
            }
        }

        /**
         * Unboxes with 0 as the value for a missing id, so callers never get a
         * NullPointerException from it.
         */
        public int getSelectedTypeId() {
            return selectedTypeId == null ? 0 : selectedTypeId;
        }

        public void setSelectedTypeId(Integer selectedTypeId) {
            this.selectedTypeId = selectedTypeId;
        }

        public String getSelectedTitle() {
            return selectedTitle;
        }

        public void setSelectedTitle(String selectedTitle) {
            this.selectedTitle = selectedTitle;
        }

        public String getSelectedContent() {
            return selectedContent;
        }

        public void setSelectedContent(String selectedContent) {
            this.selectedContent = selectedContent;
        }

        public int getSelectedContentId() {
            return selectedContentId == null ? 0 : selectedContentId;
        }

        public void setSelectedContentId(Integer selectedContentId) {
            this.selectedContentId = selectedContentId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }


    }

    /**
     * Same shape as NormalInvoice plus email and phone; a null wrapper leaves every field null.
     */
    public static class ElectroInvoice implements Serializable {

        private static final long serialVersionUID = -8343697927782581396L;

        private Integer selectedTypeId;//选择的发票类型id
        private String selectedTitle;//选择的发票抬头
        private Integer selectedContentId;//选择的发票内容id
        private String selectedContent;//选择的发票内容
        private String companyName;//单位名称
        private String email;
        private String phone;
        private String code;

        public ElectroInvoice(JsonObjectWrapper obj) {
            if (obj != null) {
                setSelectedTypeId(obj.getIntegerValue("selectedTypeId"));
                setSelectedTitle(obj.getStringValue("selectedTitle"));
                setSelectedContentId(obj.getIntegerValue("selectedContentId"));
                setSelectedContent(obj.getStringValue("selectedContent"));
                setCompanyName(obj.getStringValue("companyName"));
                setPhone(obj.getStringValue("phone"));
                setEmail(obj.getStringValue("email"));
                setCode(obj.getStringValue("code"));
            }
        }

        public void setSelectedTypeId(Integer selectedTypeId) {
            this.selectedTypeId = selectedTypeId;
        }

        public int getSelectedTypeId() {
            return selectedTypeId == null ? 0 : selectedTypeId;
        }

        public void setSelectedTitle(String selectedTitle) {
            this.selectedTitle = selectedTitle;
        }

        public String getSelectedTitle() {
            return selectedTitle;
        }

        public void setSelectedContentId(Integer selectedContentId) {
            this.selectedContentId = selectedContentId;
        }

        public int getSelectedContentId() {
            return selectedContentId == null ? 0 : selectedContentId;
        }

        public void setSelectedContent(String selectedContent) {
            this.selectedContent = selectedContent;
        }

        public String getSelectedContent() {
            return selectedContent;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }


    }

    /**
     * One payment option as listed in "paymentInfos".
     */
    public static class Payment implements Serializable {

        private static final long serialVersionUID = 5532176020541355813L;

        private int type;//支付方式
        private String name;//支付方式名称
        private boolean checked;//是否选中

        /**
         * setType and setChecked ignore null, so missing values give type 0 and unchecked.
         */
        public Payment(JsonObjectWrapper obj) {
            if (obj != null) {
                setType(obj.getIntegerValue("type"));
                setName(obj.getStringValue("name"));
                setChecked(obj.getBooleanValue("checked"));
            }
        }

        public int getType() {
            return type;
        }

        public void setType(Integer type) {
            if (type != null)
                this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(Boolean checked) {
            if (checked != null)
                this.checked = checked;
        }

    }

    /**
     * One fee row copied verbatim from "feeInfos"; the strings are kept as sent, with no parsing
     * of value or op.
     */
    public static class FeeInfo implements Serializable {

        private static final long serialVersionUID = -7411908179524898166L;

        private int type;
        private String name;
        private String value;
        private String op;

        public FeeInfo(JsonObjectWrapper obj) {
            if (obj != null) {
                setType(obj.getIntegerValue("type"));
                setName(obj.getStringValue("name"));
                setValue(obj.getStringValue("value"));
                setOp(obj.getStringValue("op"));
            }
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

    }

    /**
     * Shipment view split by source: type picks which of the three shipment objects applies, and
     * the SKU lists are separate.
     */
    public static class GlobalShipment implements Serializable {

        /**
         * Compared against JD_SHIPMENT (1), SOP_SHIPMENT (2) and MIX_SHIPMENT (3) below.
         */
        private int type;//JD_SHIPMENT, SOP_SHIPMENT 或 MIX_SHIPMENT
        private ShipmentInfos jdShipment;//自营订单模型：
        private ShipmentInfos sopShipment;//第三方Sop订单模型：
        private ShipmentInfos mixShipment;//混合订单模型：
        private List<ShipmentInfos.Sku> jdSkus;//自营商品列表
        private List<ShipmentInfos.Sku> sopSkus;//第三方SOP平台Skus

        public static final int JD_SHIPMENT = 1;
        public static final int SOP_SHIPMENT = 2;
        public static final int MIX_SHIPMENT = 3;

        /**
         * Each shipment object is put under a "shipment" key because ShipmentInfos reads its
         * shipment fields from there. putOpt skips a null value, so an absent shipment still
         * yields a ShipmentInfos, with default fields and totalPrice "". A missing "type" makes
         * getInt throw, and the catch then leaves all fields unset.
         */
        public GlobalShipment(JsonObjectWrapper obj) {
            try {
                setType(obj.getInt("type"));

                setJdShipment(new ShipmentInfos(new JSONObject().putOpt("shipment", obj.getWrapper("jdShipment"))));
                setSopShipment(new ShipmentInfos(new JSONObject().putOpt("shipment", obj.getWrapper("sopShipment"))));
                setMixShipment(new ShipmentInfos(new JSONObject().putOpt("shipment", obj.getWrapper("mixShipment"))));

                // The SKU lists stay null when the key is missing or the array is empty; otherwise
                // each entry goes through the shared Sku constructor.
                JSONArray jdSkusArray = null;
                if (!obj.isNull("jdSkus")) {
                    jdSkusArray = obj.getJsonArrayValue("jdSkus");
                }
                if (jdSkusArray != null) {
                    int len = jdSkusArray.length();
                    if (len > 0) {
                        List<ShipmentInfos.Sku> jdSkus = new ArrayList<ShipmentInfos.Sku>();
                        for (int i = 0; i < len; i++) {
                            ShipmentInfos.Sku sku = new ShipmentInfos.Sku(new JsonObjectWrapper(jdSkusArray.getJSONObject(i)));
                            jdSkus.add(sku);
                        }
                        setJdSkus(jdSkus);
                    }
                }
                JSONArray sopSkusArray = null;
                if (!obj.isNull("sopSkus")) {
                    sopSkusArray = obj.getJsonArrayValue("sopSkus");
                }
                if (sopSkusArray != null) {
                    int len = sopSkusArray.length();
                    if (len > 0) {
                        List<ShipmentInfos.Sku> sopSkus = new ArrayList<ShipmentInfos.Sku>();
                        for (int i = 0; i < len; i++) {
                            ShipmentInfos.Sku sku = new ShipmentInfos.Sku(new JsonObjectWrapper(sopSkusArray.getJSONObject(i)));
                            sopSkus.add(sku);
                        }
                        setSopSkus(sopSkus);
                    }
                }
            } catch (Exception e) {
                // As in DataObj, the error is printed and the partly filled object is still
                // returned.
                e.printStackTrace();
            }
        }


        public int getType() {
            return type;
        }


        public void setType(int type) {
            this.type = type;
        }

        public ShipmentInfos getJdShipment() {
            return jdShipment;
        }

        public void setJdShipment(ShipmentInfos jdShipment) {
            this.jdShipment = jdShipment;
        }

        public ShipmentInfos getSopShipment() {
            return sopShipment;
        }


        public void setSopShipment(ShipmentInfos sopShipment) {
            this.sopShipment = sopShipment;
        }


        public ShipmentInfos getMixShipment() {
            return mixShipment;
        }


        public void setMixShipment(ShipmentInfos mixShipment) {
            this.mixShipment = mixShipment;
        }


        public List<ShipmentInfos.Sku> getJdSkus() {
            return jdSkus;
        }


        public void setJdSkus(List<ShipmentInfos.Sku> jdSkus) {
            this.jdSkus = jdSkus;
        }


        public List<ShipmentInfos.Sku> getSopSkus() {
            return sopSkus;
        }


        public void setSopSkus(List<ShipmentInfos.Sku> sopSkus) {
            this.sopSkus = sopSkus;
        }


    }

    /**
     * Plain holder with an id and a count; no constructor here fills it from JSON.
     */
    public static class PreSell implements Serializable {
        private static final long serialVersionUID = 507179759113974998L;

        private String num;

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Ignores null, so a missing "success" key reads as false.
     */
    public void setSuccess(Boolean success) {
        if (success != null)
            this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataObj getDataObj() {
        return dataObj;
    }

    public void setDataObj(DataObj dataObj) {
        this.dataObj = dataObj;
    }

}
