/*
 * Helpers that turn a path, a parameter map and settings into a RequestTask and start it through
 * the activity's HttpGroup. The three methods differ only in the flags they set on the task: none,
 * flag, or flag plus the extra flag. isJson decides whether parameters go as a JSON body built by
 * JsonMapUtil or as map parameters.
 */
package com.jd.toplife.api;

import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送请求的工具方法。
 */

public class PostRequests {

    public static void postRequest(BaseActivity activity,
                                   HttpGroup.FullCallback callback,
                                   int type,
                                   String path,
                                   Map<String, String> paramsMap,
                                   boolean isJson,
                                   int rule) {

        RequestTask task = new RequestTask();
        task.setType(type);
        // The int rule is stored as its decimal string, e.g. 3 becomes "3".
        task.setRule(rule + "");
        task.setPath(path);
        task.setCallback(callback);

        if (isJson) {
            // With isJson set and a null map, no parameters are set on the task at all.
            if (paramsMap != null) {
                task.setJsonParams(JsonMapUtil.mapToJson(paramsMap));
            }
        }
        else {
            // The map-parameter branch passes the map as given, null included.
            task.setMapParams(paramsMap);
        }

        activity.newHttpGroup(task).start();
    }



    public static void postRequestWithFlag(BaseActivity activity, HttpGroup.FullCallback callback, int type, String path,
                                           HashMap<String, String> paramsMap, boolean isJson, int rule, boolean flag) {

        RequestTask task = new RequestTask();
        task.setType(type);
        task.setRule(rule + "");
        task.setPath(path);
        task.setCallback(callback);
        // Same steps as postRequest, plus the flag value stored on the task before start.
        task.setFlag(flag);

        if (isJson) {
            if (paramsMap != null) {
                task.setJsonParams(JsonMapUtil.mapToJson(paramsMap));
            }
        }
        else {
            task.setMapParams(paramsMap);
        }

        activity.newHttpGroup(task).start();
    }



    public static void postRequestWithFlags(BaseActivity activity, HttpGroup.FullCallback callback, int type, String path,
                                            HashMap<String, String> paramsMap, boolean isJson, int rule, boolean flag, boolean flag2) {

        RequestTask task = new RequestTask();
        task.setType(type);
        task.setRule(rule + "");
        task.setPath(path);
        task.setCallback(callback);
        task.setFlag(flag);
        // Both flags are stored before the parameters are chosen, so the task is complete when
        // start is called.
        task.setExtraFlag(flag2);

        if (isJson) {
            if (paramsMap != null) {
                task.setJsonParams(JsonMapUtil.mapToJson(paramsMap));
            }
        }
        else {
            task.setMapParams(paramsMap);
        }

        activity.newHttpGroup(task).start();
    }
}
