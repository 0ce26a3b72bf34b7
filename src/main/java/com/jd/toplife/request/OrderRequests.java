package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.OrderBean;

import org.json.JSONException;

/**
 * Order calls: the order being placed (balance/order), made from the cart's checked lines, or from
 * one sku bought now, a presale sku or a suit; with an earlier answer's params the server
 * recalculates it with what the user changed (operate, address, payment, invoice, shipment). And
 * the user's company invoices.
 */
public class OrderRequests {

    private static void requestBalance(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean,
                                       String source, String skuId) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("balance/order");
        JsonObjectWrapper body = new JsonObjectWrapper();
        try {
            if (orderBean != null && orderBean.getDataObj() != null && orderBean.getDataObj().getParams() != null) {
                OrderBean.Params params = orderBean.getDataObj().getParams();
                body.put("operate", params.getOperate());
                body.put("addressId", params.getAddressId());
                body.put("paymentType", params.getPaymentType());
                body.put("invoice", params.getInvoice());
                body.put("shipmentInfos", params.getShipmentInfos());
            }
            if (source != null) {
                body.put("source", source);
                body.put("skuId", skuId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setJsonParams(body);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    public static void requestBalanceOrder(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean) {
        requestBalance(activity, callback, callbackId, orderBean, null, null);
    }

    /** The order of one sku bought now. */
    public static void requestBalanceOrderWithExtra(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean, String skuId) {
        requestBalance(activity, callback, callbackId, orderBean, "nowBuy", skuId);
    }

    /** The order of a presale sku. */
    public static void requestBalanceOrderWithRemark(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean, String skuId) {
        requestBalance(activity, callback, callbackId, orderBean, "presell", skuId);
    }

    /** The order of a suit, by its main sku. */
    public static void requestBalanceOrderWithSource(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean, String skuId) {
        requestBalance(activity, callback, callbackId, orderBean, "suit", skuId);
    }

    public static void requestInvoiceList(BaseActivity activity, FullCallback callback) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath("invoice/list");
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }
}
