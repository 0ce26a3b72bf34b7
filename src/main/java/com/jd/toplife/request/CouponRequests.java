package com.jd.toplife.request;

import com.google.gson.Gson;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Coupon calls: the coupons one may take, taking the new-member coupon, the user's usable and
 * unusable coupons, and the coupons of the order being placed (list and check, as the presale
 * calls of com.jd.toplife.api.CouponRequests do for an order already made).
 */
public class CouponRequests {

    private static void send(BaseActivity activity, RequestTask task, FullCallback callback) {
        task.setCallback(callback);
        // With a null activity the request is never sent and the callback is never called.
        if (activity != null) activity.newHttpGroup(task).start();
    }

    /** The coupons offered on the home page. */
    public static void requestCoupons(BaseActivity activity, FullCallback callback) {
        RequestTask task = ProductRequests.createRequest(0);
        task.setPath("coupon/list");
        // Sent without a progress indicator.
        task.setShowProgress(false);
        send(activity, task, callback);
    }

    /** Takes the coupons of the given kind for the signed-in user. */
    public static void requestSendCoupon(BaseActivity activity, FullCallback callback, int callbackId, int type) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("coupon/send");
        task.putParam("type", String.valueOf(type));
        send(activity, task, callback);
    }

    /** The user's usable coupons; tag comes back as the answer's message. */
    public static void requestUsableCoupons(BaseActivity activity, FullCallback callback, int callbackId, String tag) {
        requestUserCoupons(activity, callback, callbackId, tag, "1");
    }

    /** The user's used or expired coupons; tag comes back as the answer's message. */
    public static void requestUnableCoupons(BaseActivity activity, FullCallback callback, int callbackId, String tag) {
        requestUserCoupons(activity, callback, callbackId, tag, "0");
    }

    private static void requestUserCoupons(BaseActivity activity, FullCallback callback, int callbackId, String tag, String usable) {
        RequestTask task = ProductRequests.createRequest(callbackId);
        task.setPath("user/coupons");
        // The request id carries tag, which is how the answer hands it back.
        task.setRequestId(tag);
        // "1" for usable coupons and "0" for used or expired ones, as set by the two callers
        // above.
        task.putParam("usable", usable);
        send(activity, task, callback);
    }

    /** The order's coupons, with those already chosen (key to value). */
    public static void requestCouponBalanceList(BaseActivity activity, FullCallback callback, Map<String, String> cachedCoupons, boolean presell) {
        RequestTask task = new RequestTask();
        // The order calls build their own task with type 1 and JSON params, instead of using
        // ProductRequests.createRequest.
        task.setType(1);
        task.setPath("balance/coupon_list");
        JsonObjectWrapper param = new JsonObjectWrapper();
        try {
            // A null map leaves cachedCoupons out, while an empty map is sent as {}.
            if (cachedCoupons != null) {
                // Gson writes the map as JSON text, which is read back into a JSONObject so it
                // nests as an object rather than a string.
                param.put("cachedCoupons", new JSONObject(new Gson().toJson(cachedCoupons)));
            }
            param.put("presell", presell);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setJsonParams(param);
        send(activity, task, callback);
    }

    /** Whether the coupon may be added to those already chosen for the order. */
    public static void requestCheckCoupon(BaseActivity activity, FullCallback callback, Map<String, String> cachedCoupons,
                                          CouponBean couponBean, boolean presell) {
        RequestTask task = new RequestTask();
        task.setType(1);
        task.setPath("balance/check_coupon");
        JsonObjectWrapper param = new JsonObjectWrapper();
        try {
            // Here an empty map is left out as well, unlike in the list call.
            if (cachedCoupons != null && cachedCoupons.size() > 0) {
                param.put("cachedCoupons", new JSONObject(new Gson().toJson(cachedCoupons)));
            }
            // couponBean must not be null.
            param.put("selectedCouponKey", couponBean.getCouponId());
            param.put("couponValue", couponBean.getAmount2());
            param.put("presell", presell);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setJsonParams(param);
        send(activity, task, callback);
    }
}
