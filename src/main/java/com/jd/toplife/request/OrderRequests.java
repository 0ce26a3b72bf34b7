package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.order.OrderParamsBuilder;

/**
 * Order calls: the order being placed (balance/order), made from the cart's checked lines, or from
 * one sku bought now, a presale sku or a suit (the body that OrderParamsBuilder makes); with an
 * earlier answer the server recalculates it with what the user changed (operate, address, payment,
 * invoice, coupons, gift card, shipment). And
 * the user's company invoices.
 */
public class OrderRequests {

    /**
     * All four balance/order variants end here, and only the JSON body differs. The caller's
     * callbackId stays on the task, and activity must not be null.
     */
    private static void requestBalance(BaseActivity activity, FullCallback callback, int callbackId, JsonObjectWrapper body) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("balance/order");
        task.setJsonParams(body);
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    public static void requestBalanceOrder(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean) {
        // The cart's order: the body is built from orderBean alone.
        requestBalance(activity, callback, callbackId, OrderParamsBuilder.buildOrderParams(orderBean));
    }

    /** The order of one sku bought now. */
    public static void requestBalanceOrderWithExtra(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean, String skuId) {
        requestBalance(activity, callback, callbackId, OrderParamsBuilder.buildDirectParams(orderBean, skuId));
    }

    /** The order of a presale sku. */
    public static void requestBalanceOrderWithRemark(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean, String skuId) {
        requestBalance(activity, callback, callbackId, OrderParamsBuilder.buildPresellParams(orderBean, skuId));
    }

    /** The order of a suit, by its main sku. */
    public static void requestBalanceOrderWithSource(BaseActivity activity, FullCallback callback, int callbackId, OrderBean orderBean, String skuId) {
        requestBalance(activity, callback, callbackId, OrderParamsBuilder.buildSuitParams(orderBean, skuId));
    }

    /**
     * Callback id 1, and the progress setting stays as createRequest leaves it. This call sends no
     * params.
     */
    public static void requestInvoiceList(BaseActivity activity, FullCallback callback) {
        RequestTask task = ProductRequests.createRequest(1);
        task.setPath("invoice/list");
        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }
}
