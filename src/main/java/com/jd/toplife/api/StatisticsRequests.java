package com.jd.toplife.api;

import com.jd.common.cache.ApiConfig;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.RequestTask;
import com.jd.toplife.base.BaseActivity;

public class StatisticsRequests {

    /**
     * 统计接口
     *
     * @param callback         回调
     */
    public static void recordStatistic(BaseActivity activity, HttpGroup.FullCallback callback) {
        RequestTask task = new RequestTask();
        task.setType(0);
        task.setCallback(callback);
        // The path is written without trailing whitespace, so the URL string matches it exactly.
        String uri = "https://" + ApiConfig.apiHost + "/statistics/record";
        task.setUrl(uri);
        activity.newHttpGroup(task).start();
    }

}
