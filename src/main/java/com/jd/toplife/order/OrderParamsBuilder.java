/*
 * Builds the JSON request bodies for submitting an order, taking the user's checkout choices from
 * an OrderBean: invoice, address, payment, packing, gift card, coupons and per-vendor shipment
 * settings. buildOrderBaseParams covers an ordinary cart submission. buildItemParams emits the
 * same fields and adds a one-item "items" object plus presell, suit and direct flags. The four
 * non-throwing entry points catch JSONException from these two builders, print it, and return null
 * instead. The only state involved that outlives a call is RealOrderDetailActivity.sendPayJson,
 * which is read as the sendpay fallback at call time; every other object is created fresh per
 * call.
 */
package com.jd.toplife.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.toplife.activity.RealOrderDetailActivity;
import com.jd.toplife.bean.OrderBean;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and no fields, so calls are independent of each other apart from the
 * static sendpay fallback they read.
 */
public class OrderParamsBuilder {

    /**
     * 构建下单参数
     */
    public static JsonObjectWrapper buildOrderParams(OrderBean bean) {
        // Stays null if the builder throws, so callers must be ready for a null request body
        // rather than an exception.
        JsonObjectWrapper orderParams = null;
        try {
            // JSONException can come from parsing the Gson output for invoiceParam or coupons, or
            // from a shipment's sendpay string; all of these end here as a printed stack trace.
            orderParams = buildOrderBaseParams(bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderParams;
    }

    /**
     * 预售
     */
    public static JsonObjectWrapper buildPresellParams(OrderBean bean, String skuId) {
        JsonObjectWrapper orderParams = null;
        try {
            // suit 0 with direct false makes buildItemParams write "presell": true and no "suit"
            // key.
            orderParams = buildItemParams(bean, skuId, 0, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderParams;
    }

    /**
     * 套装
     */
    public static JsonObjectWrapper buildSuitParams(OrderBean bean, String skuId) {
        JsonObjectWrapper orderParams = null;
        try {
            // suit 1 with direct false makes buildItemParams write "suit": true and no "presell"
            // key.
            orderParams = buildItemParams(bean, skuId, 1, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderParams;
    }

    /**
     * 直接购买
     */
    public static JsonObjectWrapper buildDirectParams(OrderBean bean, String skuId) {
        JsonObjectWrapper orderParams = null;
        try {
            // With direct true the suit argument is ignored: the body carries "suit": false and
            // "direct": true.
            orderParams = buildItemParams(bean, skuId, 1, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderParams;
    }

    /**
     * 提交订单参数构造
     */
    public static JsonObjectWrapper buildOrderBaseParams(OrderBean bean) throws JSONException {
        // Every body from this method carries "useNewInvoice": true, set next, whether or not the
        // bean has data.
        JsonObjectWrapper json = new JsonObjectWrapper();
        //是否支持新版发票
        json.put("useNewInvoice", true);
        // When the bean or its data object is null, the body holds only useNewInvoice and
        // "operate": 1.
        if (bean != null && bean.getDataObj() != null) {
            //operate
            json.put("operate", bean.getDataObj().getParams().getOperate());
            //发票信息：json string
            if (bean.getDataObj().getInvoiceParam() != null) {
                // The invoiceParam bean goes through Gson and is re-parsed so it nests as a JSON
                // object, not as an escaped string.
                json.put("invoiceParam", new JSONObject(new Gson().toJson(bean.getDataObj().getInvoiceParam())));
            }
            //地址信息ID
            if (bean.getDataObj().getAddress() != null) {
                // addressId is omitted entirely when no address is set.
                json.put("addressId", bean.getDataObj().getAddress().getAddressId());
            }
            //支付方式ID
            List<OrderBean.Payment> payments = bean.getDataObj().getPaymentList();
            if (null != payments && payments.size() > 0) {
                // The first checked payment wins; if none is checked, paymentId stays 0 and 0 is
                // sent. For example, [type 4 unchecked, type 1 checked] sends 1.
                int paymentId = 0;
                for (OrderBean.Payment paymentBean : payments) {
                    if (paymentBean.isChecked()) {
                        paymentId = paymentBean.getType();
                        break;
                    }
                }
                // -999 serves as "no value" throughout this class; a checked payment whose type is
                // -999 leaves paymentType out.
                if (paymentId != -999) {
                    json.put("paymentType", paymentId);
                }
            }
            //是否需要包装礼盒
            if (bean.getDataObj().getNeedPacking() != null) {
                // A null packing flag omits the key rather than sending false.
                json.put("needPacking", bean.getDataObj().getNeedPacking());
            }
            //是否需要礼品卡捆绑
            if (bean.getDataObj().getNeedGiftCard() != null) {
                // Same rule as packing: null omits needGiftCard.
                json.put("needGiftCard", bean.getDataObj().getNeedGiftCard());
            }
            //发票信息
            OrderBean.Invoice invoice = bean.getDataObj().getInvoice();
            // The invoice is assembled field by field rather than through Gson, so only the fields
            // listed here reach the request.
            if (invoice != null) {
                JSONObject invoiceObject = new JSONObject();
                invoiceObject.put("selectedInvoiceType", invoice.getSelectedInvoiceType());
                invoiceObject.put("selectedInvoiceTypeName", invoice.getSelectedInvoiceTypeName());
                invoiceObject.put("supportElectroInvoice", invoice.isSupportElectroInvoice());

                //普通发票
                OrderBean.NormalInvoice normalInvoice = invoice.getSelectedNormalInvoice();
                //电子发票
                OrderBean.ElectroInvoice electroInvoice = invoice.getSelectedElectroInvoice();
                // Type 1 adds a selectedNormalInvoice object and type 3 a selectedElectroInvoice
                // object. Any other type, or a missing sub-invoice, sends only the three top-level
                // invoice fields.
                if (invoice.getSelectedInvoiceType() == 1) {
                    if (normalInvoice != null) {
                        JSONObject normalInvoiceObject = new JSONObject();
                        normalInvoiceObject.put("selectedTitle", normalInvoice.getSelectedTitle());
                        normalInvoiceObject.put("selectedContentId", normalInvoice.getSelectedContentId());
                        normalInvoiceObject.put("selectedContent", normalInvoice.getSelectedContent());
                        normalInvoiceObject.put("selectedTypeId", normalInvoice.getSelectedTypeId());
                        // Only selectedTypeId 5 carries companyName and code; for other ids those
                        // keys are absent.
                        if (normalInvoice.getSelectedTypeId() == 5) {
                            normalInvoiceObject.put("companyName", normalInvoice.getCompanyName());
                            normalInvoiceObject.put("code", normalInvoice.getCode());
                        }
                        invoiceObject.put("selectedNormalInvoice", normalInvoiceObject);
                    }
                } else if (invoice.getSelectedInvoiceType() == 3) {
                    if (electroInvoice != null) {
                        JSONObject electroInvoiceObject = new JSONObject();
                        electroInvoiceObject.put("selectedTitle", electroInvoice.getSelectedTitle());
                        electroInvoiceObject.put("selectedContentId", electroInvoice.getSelectedContentId());
                        electroInvoiceObject.put("selectedContent", electroInvoice.getSelectedContent());
                        electroInvoiceObject.put("selectedTypeId", electroInvoice.getSelectedTypeId());
                        electroInvoiceObject.put("phone", electroInvoice.getPhone());

                        // Email is sent only when non-null and non-empty, while phone is written
                        // unconditionally.
                        if (!TextUtils.isEmpty(electroInvoice.getEmail())) {
                            electroInvoiceObject.put("email", electroInvoice.getEmail());
                        }

                        if (electroInvoice.getSelectedTypeId() == 5) {
                            electroInvoiceObject.put("companyName", electroInvoice.getCompanyName());
                            electroInvoiceObject.put("code", electroInvoice.getCode());
                        }

                        invoiceObject.put("selectedElectroInvoice", electroInvoiceObject);
                    }
                }
                // The invoice key is written even when neither sub-invoice branch added anything.
                json.put("invoice", invoiceObject);
            }
            //优惠券Map
            Map<String, String> couponMap = bean.getDataObj().getCouponMap();
            if (couponMap != null) {
                // The coupon map becomes a flat string-to-string object; an empty map sends {}.
                String selectedCoupons = new Gson().toJson(couponMap);
                json.put("selectedCoupons", new JSONObject(selectedCoupons));
            }
            List<OrderBean.ShipmentInfos> info = bean.getDataObj().getShipmentInfoList();
            // A null list omits shipmentInfos, while an empty list sends an empty array.
            if (info != null) {
                JSONArray shipmentInfosArray = new JSONArray();
                for (OrderBean.ShipmentInfos infos : info) {
                    // One entry per ShipmentInfos, in list order, each shaped as {venderId,
                    // shipment}.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("venderId", infos.getVenderId());
                    JSONObject shipment = new JSONObject();
                    shipment.put("promiseDate", infos.getShipmentPromiseDate());
                    int type = infos.getShipmentType();
                    // promise details are skipped for shipment types 66 and 67
                    if (type != 66 && type != 67) {
                        // Inside this block, promiseType, batchId and week are each dropped when
                        // equal to -999. batchId and week are also dropped when null.
                        if (infos.getShipmentPromiseType() != -999)
                            shipment.put("promiseType", infos.getShipmentPromiseType());
                        // equals on the boxed Integer compares by value, so a boxed -999 is
                        // matched here even though it is not a cached instance.
                        if (null != infos.getShipmentBatchId() && !infos.getShipmentBatchId().equals(Integer.valueOf("-999")))
                            shipment.put("batchId", infos.getShipmentBatchId());
                        if (null != infos.getShipmentWeek() && !infos.getShipmentWeek().equals(Integer.valueOf("-999")))
                            shipment.put("week", infos.getShipmentWeek());
                    }
                    // type 999 is left out; any other type, including 66 and 67, is sent.
                    if (infos.getShipmentType() != 999)
                        shipment.put("type", infos.getShipmentType());
                    // A time type of 0 is sent as 3, and other values pass through unchanged. For
                    // example, 0 becomes 3, 2 stays 2, and -999 is dropped by the check below.
                    int timeType = infos.getShipmentTimeType() == 0 ? 3 : infos.getShipmentTimeType();

                    // price, promiseTimeRange, desc, canSelectTime and name are written whatever
                    // their values.
                    shipment.put("price", infos.getShipmentPrice());
                    if (timeType != -999)
                        shipment.put("shipmentTimeType", timeType);
                    shipment.put("promiseTimeRange", infos.getShipmentPromiseTimeRange());
                    shipment.put("desc", infos.getShipmentDesc());
                    shipment.put("canSelectTime", infos.getShipmentCanSelectTime());
                    shipment.put("name", infos.getShipmentName());
                    if (infos.getFreight() != -999)
                        shipment.put("freight", infos.getFreight());
                    String sendPay = infos.getSendPayObj();
                    // An empty or null per-shipment sendpay falls back to the static
                    // RealOrderDetailActivity.sendPayJson. A non-empty one must parse as a JSON
                    // object, or JSONException leaves this method.
                    if (sendPay == null || sendPay.equals("")) {
                        shipment.put("sendpay", RealOrderDetailActivity.sendPayJson);
                    } else {
                        shipment.put("sendpay", new JSONObject(infos.getSendPayObj()));
                    }

                    jsonObject.put("shipment", shipment);
                    shipmentInfosArray.put(jsonObject);

                }
                json.put("shipmentInfos", shipmentInfosArray);
            }
        } else {
            json.put("operate", 1);
        }
        // The returned wrapper is built from json's string form rather than from json itself.
        return new JsonObjectWrapper(new JSONObject(json.toString()));
    }

    /**
     * Writes the same checkout fields as buildOrderBaseParams, with the same sentinels and
     * fallbacks, on top of a single-item purchase header. A change to either method's shared body
     * needs to be made in both.
     */
    public static JsonObjectWrapper buildItemParams(OrderBean bean, String skuId, int suit, boolean direct) throws JSONException {
        JsonObjectWrapper json = new JsonObjectWrapper();
        //items
        JSONObject items = new JSONObject();
        // A failure while filling items is printed here and does not stop the rest of the body
        // from being built.
        try {
            items.put("id", skuId);
            // Quantity is fixed at one; skuId is sent exactly as given.
            items.put("num", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json.put("items", items);
        //presell和suit的传递
        if (!direct) {
            if (suit == 0) {
                json.put("presell", true);
            } else {
                json.put("suit", true);
            }
        } else {
            json.put("suit", false);
        }
        //直接购买
        json.put("direct", direct);
        //是否支持新版发票
        json.put("useNewInvoice", true);
        // Missing bean data again reduces the body to the item header, flags, useNewInvoice and
        // "operate": 1.
        if (bean != null && bean.getDataObj() != null) {
            //operate
            json.put("operate", bean.getDataObj().getParams().getOperate());
            //发票信息：json string
            if (bean.getDataObj().getInvoiceParam() != null) {
                json.put("invoiceParam", new JSONObject(new Gson().toJson(bean.getDataObj().getInvoiceParam())));
            }
            //地址信息ID
            if (bean.getDataObj().getAddress() != null) {
                json.put("addressId", bean.getDataObj().getAddress().getAddressId());
            }
            //支付方式ID
            List<OrderBean.Payment> payments = bean.getDataObj().getPaymentList();
            if (null != payments && payments.size() > 0) {
                // As in the base builder, no checked payment sends 0, and a checked type of -999
                // sends nothing.
                int paymentId = 0;
                for (OrderBean.Payment paymentBean : payments) {
                    if (paymentBean.isChecked()) {
                        paymentId = paymentBean.getType();
                        break;
                    }
                }
                if (paymentId != -999) {
                    json.put("paymentType", paymentId);
                }
            }
            //是否需要包装礼盒
            if (bean.getDataObj().getNeedPacking() != null) {
                json.put("needPacking", bean.getDataObj().getNeedPacking());
            }
            //是否需要礼品卡捆绑
            if (bean.getDataObj().getNeedGiftCard() != null) {
                json.put("needGiftCard", bean.getDataObj().getNeedGiftCard());
            }
            //发票信息
            OrderBean.Invoice invoice = bean.getDataObj().getInvoice();
            if (invoice != null) {
                JSONObject invoiceObject = new JSONObject();
                invoiceObject.put("selectedInvoiceType", invoice.getSelectedInvoiceType());
                invoiceObject.put("selectedInvoiceTypeName", invoice.getSelectedInvoiceTypeName());
                invoiceObject.put("supportElectroInvoice", invoice.isSupportElectroInvoice());

                //普通发票
                OrderBean.NormalInvoice normalInvoice = invoice.getSelectedNormalInvoice();
                //电子发票
                OrderBean.ElectroInvoice electroInvoice = invoice.getSelectedElectroInvoice();
                // Only invoice types 1 and 3 add a sub-invoice object; other types send just the
                // three top-level invoice fields.
                if (invoice.getSelectedInvoiceType() == 1) {
                    if (normalInvoice != null) {
                        JSONObject normalInvoiceObject = new JSONObject();
                        normalInvoiceObject.put("selectedTitle", normalInvoice.getSelectedTitle());
                        normalInvoiceObject.put("selectedContentId", normalInvoice.getSelectedContentId());
                        normalInvoiceObject.put("selectedContent", normalInvoice.getSelectedContent());
                        normalInvoiceObject.put("selectedTypeId", normalInvoice.getSelectedTypeId());
                        if (normalInvoice.getSelectedTypeId() == 5) {
                            normalInvoiceObject.put("companyName", normalInvoice.getCompanyName());
                            normalInvoiceObject.put("code", normalInvoice.getCode());
                        }
                        invoiceObject.put("selectedNormalInvoice", normalInvoiceObject);
                    }
                } else if (invoice.getSelectedInvoiceType() == 3) {
                    if (electroInvoice != null) {
                        JSONObject electroInvoiceObject = new JSONObject();
                        electroInvoiceObject.put("selectedTitle", electroInvoice.getSelectedTitle());
                        electroInvoiceObject.put("selectedContentId", electroInvoice.getSelectedContentId());
                        electroInvoiceObject.put("selectedContent", electroInvoice.getSelectedContent());
                        electroInvoiceObject.put("selectedTypeId", electroInvoice.getSelectedTypeId());
                        electroInvoiceObject.put("phone", electroInvoice.getPhone());

                        // An empty email is left out, while phone is always present in the
                        // electronic invoice object.
                        if (!TextUtils.isEmpty(electroInvoice.getEmail())) {
                            electroInvoiceObject.put("email", electroInvoice.getEmail());
                        }

                        if (electroInvoice.getSelectedTypeId() == 5) {
                            electroInvoiceObject.put("companyName", electroInvoice.getCompanyName());
                            electroInvoiceObject.put("code", electroInvoice.getCode());
                        }

                        invoiceObject.put("selectedElectroInvoice", electroInvoiceObject);
                    }
                }
                json.put("invoice", invoiceObject);
            }
            //优惠券Map
            Map<String, String> couponMap = bean.getDataObj().getCouponMap();
            if (couponMap != null) {
                String selectedCoupons = new Gson().toJson(couponMap);
                json.put("selectedCoupons", new JSONObject(selectedCoupons));
            }
            List<OrderBean.ShipmentInfos> info = bean.getDataObj().getShipmentInfoList();
            if (info != null) {
                JSONArray shipmentInfosArray = new JSONArray();
                for (OrderBean.ShipmentInfos infos : info) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("venderId", infos.getVenderId());
                    JSONObject shipment = new JSONObject();
                    shipment.put("promiseDate", infos.getShipmentPromiseDate());
                    int type = infos.getShipmentType();
                    // promise details are skipped for shipment types 66 and 67
                    if (type != 66 && type != 67) {
                        if (infos.getShipmentPromiseType() != -999)
                            shipment.put("promiseType", infos.getShipmentPromiseType());
                        if (null != infos.getShipmentBatchId() && !infos.getShipmentBatchId().equals(Integer.valueOf("-999")))
                            shipment.put("batchId", infos.getShipmentBatchId());
                        if (null != infos.getShipmentWeek() && !infos.getShipmentWeek().equals(Integer.valueOf("-999")))
                            shipment.put("week", infos.getShipmentWeek());
                    }
                    if (infos.getShipmentType() != 999)
                        shipment.put("type", infos.getShipmentType());
                    // Here too, 0 maps to 3 before the -999 check decides whether shipmentTimeType
                    // is sent.
                    int timeType = infos.getShipmentTimeType() == 0 ? 3 : infos.getShipmentTimeType();

                    shipment.put("price", infos.getShipmentPrice());
                    if (timeType != -999)
                        shipment.put("shipmentTimeType", timeType);
                    shipment.put("promiseTimeRange", infos.getShipmentPromiseTimeRange());
                    shipment.put("desc", infos.getShipmentDesc());
                    shipment.put("canSelectTime", infos.getShipmentCanSelectTime());
                    shipment.put("name", infos.getShipmentName());
                    if (infos.getFreight() != -999)
                        shipment.put("freight", infos.getFreight());
                    String sendPay = infos.getSendPayObj();
                    // The static fallback is used for null or empty sendpay; malformed non-empty
                    // text throws out of this method to the wrapper that called it.
                    if (sendPay == null || sendPay.equals("")) {
                        shipment.put("sendpay", RealOrderDetailActivity.sendPayJson);
                    } else {
                        shipment.put("sendpay", new JSONObject(infos.getSendPayObj()));
                    }

                    jsonObject.put("shipment", shipment);
                    shipmentInfosArray.put(jsonObject);
                }
                json.put("shipmentInfos", shipmentInfosArray);
            }
        } else {
            // Fallback operate value used when no bean data is available.
            json.put("operate", 1);
        }
        // The item-order body is likewise returned as a wrapper built from json's string form.
        return new JsonObjectWrapper(new JSONObject(json.toString()));
    }
}
