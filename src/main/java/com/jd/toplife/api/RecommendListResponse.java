/*
 * Turns the data array of an accepted reply into a list of recommendation beans. The TypeToken
 * carries the List element type, so Gson builds RecommendBean items.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.RecommendBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐列表的响应，解析"data"字段内容。
 */

public class RecommendListResponse extends BaseResponse {

    private List<RecommendBean> recommendList;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        recommendList = GsonParser.fromJsonToken(
                new TypeToken<List<RecommendBean>>() {
                }, data.get("data").toString());
    }

    public List<RecommendBean> getRecommendList() {
        return recommendList;
    }

}
