/*
 * Builds and starts coupon requests for the balance flow. Each method fills a RequestTask with a
 * type, a path and a JSON parameter object, attaches the caller's callback, and starts the task
 * through the activity's HttpGroup. Results arrive through that callback alone. A JSONException
 * while filling parameters is printed, and the task is still sent with whatever was added before
 * the error.
 */
package com.jd.toplife.api;

import com.google.gson.Gson;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.bean.TailInfoBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponRequests {

    /**
     * 获取优惠券列表
     *
     * @param callback 回调
     */
    public static void loadCouponList(BaseActivity activity,
                                      HttpGroup.FullCallback callback, Map<String, String> cachedCoupons, long orderId) {
        RequestTask task = new RequestTask();
        task.setType(1);
        task.setPath("balance/coupon_list");

        JsonObjectWrapper param = new JsonObjectWrapper();
        // Parameters are added only when a cached map is given; with null, the request carries an
        // empty JSON object and no presell or orderId.
        if (cachedCoupons != null) {
            try {
                // Gson turns the map into a JSON string, which is reparsed into a JSONObject, e.g.
                // a map k1 to v1 becomes {"k1":"v1"}; an empty map is still sent as {}.
                String json = new Gson().toJson(cachedCoupons);
                param.put("cachedCoupons", new JSONObject(json));
                param.put("presell", true);
                param.put("orderId", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        task.setJsonParams(param);

        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    /**
     * 检查优惠券是否可用
     *
     * @param callback 回调
     */
    public static void checkCoupon(BaseActivity activity,
                                   HttpGroup.FullCallback callback, Map<String, String> cachedCoupons,
                                   CouponBean couponBean, long orderId) {
        RequestTask task = new RequestTask();
        task.setType(1);
        task.setPath("balance/check_coupon");

        JsonObjectWrapper param = new JsonObjectWrapper();
        try {
            // A null or empty map sends no cachedCoupons key at all.
            if (cachedCoupons != null && cachedCoupons.size() > 0) {
                JSONObject jsonObjectItem = new JSONObject();
                for (Map.Entry<String, String> entry : cachedCoupons.entrySet()) {
                    // putOpt skips entries whose key or value is null, so those coupons are left
                    // out.
                    jsonObjectItem.putOpt(entry.getKey(), entry.getValue());
                }
                param.put("cachedCoupons", jsonObjectItem);
            }
            // couponBean must not be null; a NullPointerException here is not a JSONException and
            // escapes the method before any request starts.
            param.put("selectedCouponKey", couponBean.getCouponId());
            param.put("couponValue", couponBean.getAmount2());
            param.put("presell", true);
            param.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setJsonParams(param);

        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

    /**
     * 预售本期/尾款提交订单接口
     *
     * @param callback 回调
     */
    public static void submitTailCoupons(BaseActivity activity,
                                         HttpGroup.FullCallback callback, int type, String path, TailInfoBean tailInfoBean, Map<String, String> selectedCoupons, int cartType) {
        RequestTask task = new RequestTask();
        // Here the caller chooses the type and the path, and cartType is sent as the rule string,
        // e.g. 2 becomes "2".
        task.setType(type);
        task.setRule(cartType + "");
        task.setPath(path);

        JsonObjectWrapper param = new JsonObjectWrapper();
        try {
            if (selectedCoupons != null && selectedCoupons.size() > 0) {
                JSONObject jsonObjectItem = new JSONObject();
                for (Map.Entry<String, String> entry : selectedCoupons.entrySet()) {
                    jsonObjectItem.putOpt(entry.getKey(), entry.getValue());
                }
                param.put("selectedCoupons", jsonObjectItem);
            }
            // tailInfoBean must not be null; orderId and first are read from it on every call.
            param.put("orderId", tailInfoBean.getOrderId());
            param.put("first", tailInfoBean.getFirst());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setJsonParams(param);

        task.setCallback(callback);
        activity.newHttpGroup(task).start();
    }

}
