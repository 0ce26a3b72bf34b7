/*
 * Builds the JSON bodies for cart operations. Every builder starts from createBaseParams, which
 * stores the operation key under "operate", then adds a "skus" array of per-item objects; the
 * exchange and change builders add a second "newSkus" array. The builders differ mainly in which
 * fields each item carries (id, num, itemType, targetId). Every builder except createBaseParams
 * catches JSONException, prints it and returns null instead of a partial object, so callers must
 * check for null.
 */
package com.jd.toplife.order;

import android.text.TextUtils;

import com.jd.common.cache.JsonObjectWrapper;
import com.jd.toplife.bean.MainSkuBean;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.bean.ProductSetVO;
import com.jd.toplife.bean.SkuTypeVO;
import com.jd.toplife.bean.SkuVO;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartJsonBuilder {

    /**
     * Returns just the base object holding "operate"; if createBaseParams throws, jsonObject is
     * never assigned and null is returned.
     */
    public static JsonObjectWrapper createOperateParams(int key) {
        JsonObjectWrapper jsonObject = null;
        try {
            jsonObject = createBaseParams(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * An empty list still yields an empty "skus" array rather than omitting the key.
     */
    public static JSONObject buildMainSkuParams(int key, List<MainSkuBean> mainSkuBeans) {
        JsonObjectWrapper jsonObject = null;
        try {
            jsonObject = createBaseParams(key);
            JSONArray skuArray = new JSONArray();
            // Each main sku is sent with the quantity its bean holds (1 unless set).
            for (MainSkuBean bean : mainSkuBeans) {
                JSONObject skuObj = new JSONObject();
                skuObj.put("id", bean.getId());
                skuObj.put("num", bean.getNum());
                skuArray.put(skuObj);
            }
            jsonObject.put("skus", skuArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Setting null drops the partly filled object, so a half-built body is not returned.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Sends one entry per cached goods sku with its id, an itemType looked up in skuMap, and the
     * promotion id of a bundle whose main sku matches it.
     */
    public static JSONObject buildSkuPromotionParams(int key, List<SkuVO> cacheGoodsList, HashMap<String, SkuTypeVO> skuMap, List<List<ProductSetVO>> cacheBundleList) {
        JsonObjectWrapper jsonObject = null;
        try {
            jsonObject = createBaseParams(key);
            JSONArray skuArray = new JSONArray();
            for (SkuVO mainGoodsSkuVO : cacheGoodsList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", mainGoodsSkuVO.getId());
                SkuTypeVO typeVO = skuMap.get(mainGoodsSkuVO.getId());
                // A sku missing from skuMap is sent as itemType "0"; otherwise its type is
                // converted to a string.
                itemObj.put("itemType", typeVO == null ? "0" : typeVO.getItemType() + "");
                String promoId = "0";
                // The break only leaves the inner group, so the scan goes on through later groups
                // and the last group with a match wins: with groups [[A→5], [A→7]] sku A gets
                // targetId "7". Bundles without a promotion are skipped, and no match leaves "0".
                for (List<ProductSetVO> productSetVOs : cacheBundleList) {
                    for (ProductSetVO productSetVO : productSetVOs) {
                        if (productSetVO.getMainSku().getId().equals(mainGoodsSkuVO.getId()) && productSetVO.getPromotion() != null) {
                            promoId = productSetVO.getPromotion().getPromoId() + "";
                            break;
                        }
                    }
                }
                itemObj.put("targetId", promoId);
                skuArray.put(itemObj);
            }
            jsonObject.put("skus", skuArray);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    public static JSONObject buildShipmentSkuParams(int key, List<OrderBean.ShipmentInfos.Sku> skuList) {
        JsonObjectWrapper jsonObject = null;
        try {
            jsonObject = createBaseParams(key);
            JSONArray skuArray = new JSONArray();
            for (OrderBean.ShipmentInfos.Sku sku : skuList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", sku.getSkuId());
                skuArray.put(itemObj);
            }
            jsonObject.put("skus", skuArray);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Exchanges one sku for another: the old sku goes in "skus" with its item type and promotion
     * target, the new one in "newSkus" with only an id, and both carry the same quantity.
     */
    public static JSONObject buildSkuExchangeParams(int key, String oldId, int itemType, String oldPromoId, String newId, String num) {
        JsonObjectWrapper jsonObject = null;
        try {
            // TextUtils.isEmpty treats null and "" alike, so either becomes a quantity of "1"; num
            // is sent as a string, while itemType stays an int.
            if (TextUtils.isEmpty(num)) {
                num = "1";
            }
            jsonObject = createBaseParams(key);
            JSONArray skuArray1 = new JSONArray();
            JSONArray skuArray2 = new JSONArray();
            {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", oldId);
                itemObj.put("num", num);
                itemObj.put("itemType", itemType);
                itemObj.put("targetId", oldPromoId);
                skuArray1.put(itemObj);
            }
            {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", newId);
                itemObj.put("num", num);
                skuArray2.put(itemObj);
            }
            jsonObject.put("skus", skuArray1);
            jsonObject.put("newSkus", skuArray2);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Shared starting point for every builder; it throws rather than catching, so each caller
     * decides what to return on failure.
     */
    public static JsonObjectWrapper createBaseParams(int key) throws JSONException {
        JsonObjectWrapper jsonObject;
        jsonObject = new JsonObjectWrapper();
        jsonObject.put("operate", key);
        return jsonObject;
    }

    /**
     * Unlike buildSkuExchangeParams, both entries use oldId: "skus" holds the sku with its current
     * target oldPromoId, and "newSkus" holds the same sku with newId under targetId, not under id.
     * No quantity is sent.
     */
    public static JSONObject buildSkuChangeParams(int key, String oldId, int itemType, String oldPromoId, String newId) {
        JsonObjectWrapper jsonObject = null;
        try {
            jsonObject = createBaseParams(key);
            JSONArray skuArray1 = new JSONArray();
            JSONArray skuArray2 = new JSONArray();
            {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", oldId);
                itemObj.put("itemType", itemType);
                itemObj.put("targetId", oldPromoId);
                skuArray1.put(itemObj);
            }
            {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", oldId);
                itemObj.put("targetId", newId);
                skuArray2.put(itemObj);
            }
            jsonObject.put("skus", skuArray1);
            jsonObject.put("newSkus", skuArray2);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Points every id in oldIds at the same newId target; an empty array gives an empty "skus"
     * array.
     */
    public static JSONObject buildSkuTargetArrayParams(int keyCheck, String[] oldIds, String newId) {
        JsonObjectWrapper jsonObject = null;
        try {
            jsonObject = createBaseParams(keyCheck);
            JSONArray skuArray = new JSONArray();
            for (String oldId : oldIds) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("id", oldId);
                itemObj.put("targetId", newId);
                skuArray.put(itemObj);
            }
            jsonObject.put("skus", skuArray);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * The single item carries only targetId and no sku id.
     */
    public static JSONObject buildTargetParams(int key, String targetId) {
        JsonObjectWrapper jsonObject = null;
        try {
            jsonObject = createBaseParams(key);
            JSONArray skuArray = new JSONArray();
            JSONObject itemObj = new JSONObject();
            itemObj.put("targetId", targetId);
            skuArray.put(itemObj);
            jsonObject.put("skus", skuArray);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    public static JSONObject buildSkuListParams(int key, List<SkuVO> cacheGoodsList) {
        JsonObjectWrapper object = null;
        try {
            object = createBaseParams(key);
            JSONArray array = new JSONArray();
            for (SkuVO vo : cacheGoodsList) {
                JSONObject idObj = new JSONObject();
                idObj.put("id", vo.getId());
                array.put(idObj);
                // "skus" is put inside the loop, replacing the key with the same array on each
                // pass; the result is the full array, but an empty list leaves "skus" out of the
                // body entirely, unlike the other builders.
                object.put("skus", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }
}
