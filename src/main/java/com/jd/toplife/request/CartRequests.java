/*
 * Wraps cart operations as RequestTask objects. Most paths have the form "cart/<methodId>/do",
 * where the number selects the server operation and a matching CartJsonBuilder helper builds the
 * JSON body. Each method gets its task from the private createRequest, sets path, callback and
 * params, then starts it at once through the activity's HTTP group. Most calls use callback id 1;
 * requestCart takes its id from type, and clearCart uses 0. requestCart, submitCartJson, clearCart
 * and requestCouponList use fixed paths, while the rest take methodId from the caller.
 */
package com.jd.toplife.request;

import com.jd.common.cache.RequestTask;
import com.jd.common.cache.HttpGroup.FullCallback;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MainSkuBean;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.bean.ProductSetVO;
import com.jd.toplife.bean.SkuTypeVO;
import com.jd.toplife.bean.SkuVO;
import com.jd.toplife.order.CartJsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartRequests {
    /**
     * @param callback 获取购物车数据
     */
    public static void requestCart(BaseActivity activity, FullCallback callback, int type) {
        // type is used only as the callback id; the operation is always 1, and its body comes from
        // createOperateParams(1).
        RequestTask task = createRequest(type);
        task.setPath("cart/1/do");
        task.setCallback(callback);
        task.setJsonParams(CartJsonBuilder.createOperateParams(1));
        activity.newHttpGroup(task).start();
    }

    public static void submitCartObject(int methodId, BaseActivity activity, FullCallback callback, JSONObject json) {
        RequestTask task = createRequest(1);
        // methodId picks the server operation, e.g. 3 gives "cart/3/do". The caller's JSON object
        // is attached as built.
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        task.setJsonParams(json);
        activity.newHttpGroup(task).start();
    }

    /**
     * 更新物品属性
     */
    public static void submitCartJson(BaseActivity activity, FullCallback callback, String skuJson) {
        RequestTask task = createRequest(1);
        task.setPath("cart/2/do");
        task.setCallback(callback);
        try {
            // An unparseable skuJson prints the trace and sends nothing, because start sits inside
            // the try block.
            task.setJsonParams(new JSONObject(skuJson));
            activity.newHttpGroup(task).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitSkuArray(BaseActivity activity, FullCallback callback, int methodId, String[] skuArray, String promotionId) {
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        // The same methodId drives both the path and the body builder, and promotionId goes into
        // the body along with the SKU array.
        task.setJsonParams(CartJsonBuilder.buildSkuTargetArrayParams(methodId, skuArray, promotionId));
        activity.newHttpGroup(task).start();
    }

    /**
     * @param callback 加减一个商品
     */
    public static void submitSkuId(BaseActivity activity, FullCallback callback, int methodId, String skuId) {
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        task.setJsonParams(CartJsonBuilder.buildTargetParams(methodId, skuId));
        activity.newHttpGroup(task).start();
    }

    public static void submitSingleSku(int methodId, BaseActivity activity, FullCallback callback, MainSkuBean skuVo, int id) {
        // Wraps the single SKU in a one-element list so it can reuse buildMainSkuParams, the same
        // builder submitMainSkuList uses.
        List<MainSkuBean> skuList = new ArrayList<>();
        skuList.add(skuVo);
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        // id becomes the request id string, e.g. 12 gives "12".
        task.setRequestId("" + id);
        task.setJsonParams(CartJsonBuilder.buildMainSkuParams(methodId, skuList));
        activity.newHttpGroup(task).start();
    }

    /**
     * @param callback 根据skuSet类型,提交主商品情况,附属商品情况
     */
    public static void submitSkuVoList(int methodId, BaseActivity activity, FullCallback callback, List<SkuVO> setSkuList, HashMap<String, SkuTypeVO> typeMap,
                                    List<List<ProductSetVO>> productList) {
        RequestTask task = createRequest(1);
        // Only operation 5 turns the progress display off here.
        if (methodId == 5) task.setShowProgress(false);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        // The set's SKUs, the type map keyed by string and the nested product lists all go into a
        // single builder call.
        task.setJsonParams(CartJsonBuilder.buildSkuPromotionParams(methodId, setSkuList, typeMap, productList));
        activity.newHttpGroup(task).start();
    }

    public static void submitMainSkuList(int methodId, BaseActivity activity, FullCallback callback, List<MainSkuBean> skuList) {
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        task.setJsonParams(CartJsonBuilder.buildMainSkuParams(methodId, skuList));
        activity.newHttpGroup(task).start();
    }

    /**
     * 在order中增减sku
     */
    public static void submitOrderSkus(int methodId, BaseActivity activity, FullCallback callback, List<OrderBean.ShipmentInfos.Sku> skus) {
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        task.setJsonParams(CartJsonBuilder.buildShipmentSkuParams(methodId, skus));
        activity.newHttpGroup(task).start();
    }

    /**
     * 在商品详情中和购物车打交道
     *
     * @param listExchange 换购list
     */
    public static void submitSkuDetails(int methodId, BaseActivity activity, FullCallback callback, String skuId, int num, String listExchange, String newItem,
                                        String isCheckStock) {
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        // Differs from submitSkuSummary in its builder (buildSkuExchangeParams) and the extra
        // isCheckStock argument. Both pass skuId, num, listExchange and newItem.
        task.setJsonParams(CartJsonBuilder.buildSkuExchangeParams(methodId, skuId, num, listExchange, newItem, isCheckStock));
        activity.newHttpGroup(task).start();
    }

    public static void submitSkuSummary(BaseActivity activity, FullCallback callback, int methodId, String skuId, int num, String listExchange, String newItem) {
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        task.setJsonParams(CartJsonBuilder.buildSkuChangeParams(methodId, skuId, num, listExchange, newItem));
        activity.newHttpGroup(task).start();
    }

    public static void submitSkuList(BaseActivity activity, FullCallback callback, int methodId, List<SkuVO> skuList) {
        RequestTask task = createRequest(1);
        task.setPath("cart/" + methodId + "/do");
        task.setCallback(callback);
        task.setJsonParams(CartJsonBuilder.buildSkuListParams(methodId, skuList));
        activity.newHttpGroup(task).start();
    }

    /**
     * Operation 9 reads the cart's count (cartNum) for the badges, with callback id 0; a JSON
     * failure is printed and no request is sent.
     */
    public static void clearCart(BaseActivity activity, FullCallback callback) {
        try {
            RequestTask task = createRequest(0);
            task.setPath("cart/9/do");
            task.setCallback(callback);
            // Callback id 0 is set here, and the base params name operation 9, matching the path.
            task.setCallbackId(0);
            task.setJsonParams(CartJsonBuilder.createBaseParams(9));
            activity.newHttpGroup(task).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void requestCouponList(BaseActivity activity, FullCallback callback) {
        try {
            RequestTask task = createRequest(1);
            // Unlike the other calls, this one sets no JSON body, and its path carries no
            // operation number; the progress display is off.
            task.setPath("cart/coupon_list");
            task.setCallback(callback);
            task.setCallbackId(1);
            task.setShowProgress(false);
            activity.newHttpGroup(task).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared factory that returns a new task with only the callback id set; each public method
     * adds path, callback and params itself.
     */
    private static RequestTask createRequest(final int callbackId) {
        RequestTask task = new RequestTask();
        task.setCallbackId(callbackId);
        return task;
    }

}
