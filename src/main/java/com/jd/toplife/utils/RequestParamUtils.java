package com.jd.toplife.utils;

import android.content.Context;
import android.os.Build;

import com.jd.common.cache.ClientInfoUtil;
import com.jd.common.cache.DeviceIds;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.bean.SearchInputParamBean;
import com.jd.toplife.fragment.GoodsListFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params that several requests share: the goods list's search params (kept by its
 * GoodsListActivity) and the client's header fields (device uuid, app and system version).
 */
public class RequestParamUtils {

    public static SearchInputParamBean getSearchParams(GoodsListFragment fragment) {
        // The fragment must be attached to a GoodsListActivity. Otherwise the cast fails, or
        // getActivity() is null.
        return ((GoodsListActivity) fragment.getActivity()).getSearchInputParam();
    }

    public static void setSearchParams(SearchInputParamBean params, GoodsListFragment fragment) {
        ((GoodsListActivity) fragment.getActivity()).setSearchInputParam(params);
    }

    private static Map<String, String> headerFields(Context context) {
        // A LinkedHashMap keeps the fields in the order uuid, clientVersion, osVersion when they
        // are copied.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("uuid", DeviceIds.getDeviceUuid(context));
        fields.put("clientVersion", ClientInfoUtil.getVersionName(context));
        fields.put("osVersion", Build.VERSION.RELEASE);
        return fields;
    }

    /** Adds the header fields to the map; a field the map holds already is kept unless replace. */
    public static void fillHeaderMap(Map<String, String> map, Context context, boolean replace) {
        for (Map.Entry<String, String> field : headerFields(context).entrySet()) {
            // Without replace, a key already present with a null value counts as set and is kept.
            if (replace || !map.containsKey(field.getKey())) {
                map.put(field.getKey(), field.getValue());
            }
        }
    }

    /** Adds the header fields to the task's params; a param set already is kept unless replace. */
    public static void fillHeaderParams(RequestTask task, Context context, boolean replace) {
        // task.getParams() must not be null, as fillHeaderMap writes into it.
        fillHeaderMap(task.getParams(), context, replace);
    }
}
