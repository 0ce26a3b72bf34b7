/*
 * Starts goods list and recommendation requests. Each method fills a RequestTask with a path, a
 * callback and a string parameter map, then hands it to the activity's HttpGroup and starts it.
 * Search filters come from RequestParamUtils.getSearchParams for the fragment and are flattened
 * into the map by a Gson round trip.
 */
package com.jd.toplife.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.SearchInputParamBean;
import com.jd.toplife.bean.VirtualSearchInputParamBean;
import com.jd.toplife.fragment.GoodsListFragment;
import com.jd.toplife.utils.GsonUtils;
import com.jd.toplife.utils.RequestParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GoodsListRequests {

    public static void requestWareList(BaseActivity mContext, HttpGroup.FullCallback callback,
                                       int currentPage, int pageSize, boolean isWares,
                                       boolean isVirtual, boolean isPromotion,
                                       GoodsListFragment fragment) {
        RequestTask requestTask = new RequestTask();
        requestTask.setMethod(1);
        // The path is chosen in priority order: wares, then virtual, then the plain list, and
        // isPromotion then overrides all three. With isWares and isVirtual both true, the path is
        // "s/wares" and the ordinary search parameters are used.
        if (isWares) {
            requestTask.setPath("s/wares");
        } else if (isVirtual) {
            requestTask.setPath("list/virtualWares");
        } else {
            requestTask.setPath("list/wares");
        }
        if (isPromotion) {
            requestTask.setPath("s/promotion");
        }
        requestTask.setCallback(callback);

        // page and pageSize are put first, so a search field with the same key, merged below,
        // replaces them.
        HashMap<String, String> paramsHash = new HashMap<>();
        paramsHash.put("pageSize", String.valueOf(pageSize));
        paramsHash.put("page", String.valueOf(currentPage));
        // Virtual parameters apply only when isWares is false. Here the page size is sent twice,
        // as "pageSize" and "ps", and "stock" defaults to "0" when it is empty or absent.
        if (isVirtual && !isWares) {
            putVirtualSearchParams(paramsHash, RequestParamUtils.getSearchParams(fragment));
            if (TextUtils.isEmpty(paramsHash.get("stock"))) {
                paramsHash.put("stock", "0");
            }
            paramsHash.put("ps", String.valueOf(pageSize));
        } else {
            putSearchParams(paramsHash, RequestParamUtils.getSearchParams(fragment));
        }
        requestTask.setParams(paramsHash);
        requestTask.setShowLoading(false);
        mContext.newHttpGroup(requestTask).start();
    }

    public static void requestDiviner(BaseActivity mContext, HttpGroup.FullCallback callback, String skuId) {
        RequestTask requestTask = new RequestTask();
        requestTask.setMethod(1);
        requestTask.setPath("diviner");
        requestTask.setCallback(callback);

        HashMap<String, String> paramsHash = new HashMap<>();
        paramsHash.put("skuId", skuId);
        paramsHash.put("position", "619090");
        paramsHash.put("limit", "9");
        requestTask.setParams(paramsHash);
        mContext.newHttpGroup(requestTask).start();
    }

    public static void putSearchParams(HashMap<String, String> paramsHash, SearchInputParamBean searchBean) {
        // Serializing to JSON and reading it back as Map<String, String> turns the bean's fields
        // into string pairs; a null or empty map adds nothing.
        Map<String, String> paramMap = GsonUtils.gson.fromJson(GsonUtils.gson.toJson(searchBean),
                new TypeToken<Map<String, String>>(){}.getType());
        if (paramMap != null && paramMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().equals("keyWords")) {
                    // 搜索大字段要encode
                    try {
                        // Only the keyWords value is URL-encoded as UTF-8; if encoding throws, the
                        // keyword is left out of the map rather than sent raw.
                        paramsHash.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    paramsHash.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static void putVirtualSearchParams(HashMap<String, String> paramsHash, SearchInputParamBean searchBean) {
        // The search bean is first converted into its virtual-list form, and no field is
        // URL-encoded here, keyWords included.
        VirtualSearchInputParamBean virtualBean = new VirtualSearchInputParamBean(searchBean);
        Map<String, String> paramMap = GsonUtils.gson.fromJson(GsonUtils.gson.toJson(virtualBean),
                new TypeToken<Map<String, String>>(){}.getType());
        if (paramMap != null && paramMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                paramsHash.put(entry.getKey(), entry.getValue());
            }
        }
    }

}
