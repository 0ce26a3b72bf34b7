package com.jd.toplife.request;

import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MultiModule;
import com.google.gson.Gson;

import java.util.List;

/**
 * Page calls: the Babel activity floors (function qryTopLifeH5BabelFloors, by activity id and the
 * page's address), the products of their multi-module floors, the brand list, a shop's pages,
 * its information and its skus' prices.
 */
public class PageRequests {

    /**
     * With a null activity, the callback is set but nothing is sent, so the callback never fires.
     * Callers must not wait on it.
     */
    private static void send(BaseActivity activity, RequestTask task, FullCallback callback) {
        task.setCallback(callback);
        if (activity != null) activity.newHttpGroup(task).start();
    }

    /**
     * This is built without createRequest, so the task keeps RequestTask's default callback id.
     * The function id rides in the path's query string, and the params go alongside it.
     */
    public static void requestBabelFloors(BaseActivity activity, FullCallback callback, String activityId, String pageUrl) {
        RequestTask task = new RequestTask();
        task.setPath("api?functionId=qryTopLifeH5BabelFloors");
        task.putParam("activityId", activityId);
        task.putParam("pageUrl", pageUrl);
        task.setShowProgress(false);
        send(activity, task, callback);
    }

    /**
     * Only forwards to requestBabelFloors, so any change there applies here too.
     */
    public static void requestBabelFloorsAlt(BaseActivity activity, FullCallback callback, String activityId, String pageUrl) {
        requestBabelFloors(activity, callback, activityId, pageUrl);
    }

    /**
     * Only forwards to requestBabelFloors, so any change there applies here too.
     */
    public static void requestBabelFloorsDefault(BaseActivity activity, FullCallback callback, String activityId, String pageUrl) {
        requestBabelFloors(activity, callback, activityId, pageUrl);
    }

    /** The products shown in the page's multi-module floors (function qryBabelRelatedProducts). */
    public static void requestRelatedProducts(BaseActivity activity, FullCallback callback, List<MultiModule> modules, String transParam, String pageId) {
        RequestTask task = new RequestTask();
        task.setPath("api?functionId=qryBabelRelatedProducts");
        // The module list goes out as one JSON string from Gson: two modules become
        // "[{...},{...}]".
        task.putParam("modules", new Gson().toJson(modules));
        task.putParam("transParam", transParam);
        task.putParam("pageId", pageId);
        task.setShowProgress(false);
        send(activity, task, callback);
    }

    public static void requestBrandList(BaseActivity activity, FullCallback callback, int callbackId) {
        // Only forwards to ActivityRequests; nothing is added here.
        ActivityRequests.requestBrandList(activity, callback, callbackId);
    }

    /** Whether the signed-in user has taken the new-member coupon. */
    public static void requestCouponReceived(BaseActivity activity, FullCallback callback, int callbackId) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("coupon/received");
        send(activity, task, callback);
    }

    /** A shop's first page, by its page id. */
    public static void requestPage(BaseActivity activity, FullCallback callback, int callbackId, String pageId) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("shop/page");
        task.putParam("pageId", pageId);
        send(activity, task, callback);
    }

    public static void requestSubShop(BaseActivity activity, FullCallback callback, int callbackId, String subShopId) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("shop/subShop");
        task.putParam("subShopId", subShopId);
        send(activity, task, callback);
    }

    /**
     * "venderId" is the key sent on the wire. Renaming the argument is harmless, but changing the
     * key is not.
     */
    public static void requestShopInfo(BaseActivity activity, FullCallback callback, int callbackId, String venderId) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("shop/info");
        task.putParam("venderId", venderId);
        send(activity, task, callback);
    }

    /** Prices of the skus, ids joined with commas. */
    public static void requestSkuPrice(BaseActivity activity, FullCallback callback, int callbackId, String skuIds) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("sku/price");
        task.putParam("skuIds", skuIds);
        send(activity, task, callback);
    }
}
