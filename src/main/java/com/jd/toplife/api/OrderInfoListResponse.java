/*
 * Reads the data object of an accepted reply into an OrderInfoList through GsonParser. The field
 * remains null when the reply is rejected or conversion fails.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.OrderInfoList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表的响应。
 */

public class OrderInfoListResponse extends BaseResponse {

    private OrderInfoList orderInfoList;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        orderInfoList = GsonParser.fromJsonToken(
                new TypeToken<OrderInfoList>() {
                }, data.get("data").toString());

    }

    public OrderInfoList getOrderInfoList() {
        return orderInfoList;
    }
}
