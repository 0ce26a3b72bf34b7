/*
 * Converts the data object of an accepted reply into the order detail bean. GsonParser failures
 * leave the field null, so callers check getOrderDetail before use.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.OrderDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页的响应数据。
 */

public class OrderDetailResponse extends BaseResponse {

    private OrderDetailBean orderDetail;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        orderDetail = GsonParser.fromJsonToken(
                new TypeToken<OrderDetailBean>() {
                }, data.get("data").toString());
    }

    public OrderDetailBean getOrderDetail() {
        return orderDetail;
    }

}
