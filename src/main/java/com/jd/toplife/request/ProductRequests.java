package com.jd.toplife.request;

import android.content.Context;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

/**
 * Product calls: help and contact settings, stock and price of skus and spus, a sku's detail, a
 * shop's categories, the footmark list and the recommendations for a sku.
 */
public class ProductRequests {

    /** A task that carries only the callback id; each caller sets the path and params. */
    public static RequestTask createRequest(int callbackId) {
        RequestTask task = new RequestTask();
        // Nothing else is set here. The path, params, progress and callback stay at RequestTask's
        // defaults until the caller sets them.
        task.setCallbackId(callbackId);
        return task;
    }

    /**
     * A null activity sends nothing, and the callback is never called.
     */
    private static void send(BaseActivity activity, RequestTask task, FullCallback callback) {
        task.setCallback(callback);
        if (activity != null) activity.newHttpGroup(task).start();
    }

    /** The app's help settings: policy and about pages, service phone, coupon centre texts. */
    public static void requestHelpInfo(BaseActivity activity, FullCallback callback) {
        // Callback id 0 here, while the other product calls use 1.
        RequestTask task = createRequest(0);
        task.setPath("help/info");
        task.setShowProgress(false);
        send(activity, task, callback);
    }

    /** Stock of the spus, ids joined with commas. */
    public static void requestStockBySpus(BaseActivity activity, String spuIds, FullCallback callback) {
        RequestTask task = createRequest(1);
        task.setPath("stock/spus");
        task.putParam("spuIds", spuIds);
        send(activity, task, callback);
    }

    /** Stock of the skus, ids joined with commas; rule comes back as the answer's message. */
    public static void requestStockBySkus(BaseActivity activity, FullCallback callback, String skuIds, int rule) {
        RequestTask task = createRequest(1);
        task.setPath("stock/skus");
        // rule goes out as its decimal text, so 3 is sent as "3".
        task.setRule(rule + "");
        task.putParam("skuIds", skuIds);
        send(activity, task, callback);
    }

    /** A sku's detail, asked for as the product page asks (the sku in the form body). */
    public static void requestSkuDetail(BaseActivity activity, String skuId, FullCallback callback) {
        RequestTask task = createRequest(1);
        task.setPath("sku/app/all");
        // singletonMap cannot be changed, so this body holds the sku and nothing else.
        task.setMapParams(java.util.Collections.singletonMap("sku", skuId));
        send(activity, task, callback);
    }

    public static void requestShopCategory(BaseActivity activity, FullCallback callback, String venderId) {
        RequestTask task = createRequest(1);
        task.setPath("shop/category");
        task.putParam("venderId", venderId);
        send(activity, task, callback);
    }

    /** The products the user looked at; tag comes back as the answer's message. */
    public static void requestFootmark(String tag, Context context, FullCallback callback) {
        RequestTask task = createRequest(1);
        task.setPath("user/footmark");
        // The tag is set as the request id.
        task.setRequestId(tag);
        task.setShowProgress(false);
        // context must be a BaseActivity, or the cast throws ClassCastException. A null context
        // passes the cast and then sends nothing.
        send((BaseActivity) context, task, callback);
    }

    /** Products bought together with the sku (GoodsListRequests.requestDiviner). */
    public static void requestDiviner(Context context, FullCallback callback, String skuId) {
        // context must be a BaseActivity, or the cast throws before any request is made.
        GoodsListRequests.requestDiviner((BaseActivity) context, callback, skuId);
    }
}
