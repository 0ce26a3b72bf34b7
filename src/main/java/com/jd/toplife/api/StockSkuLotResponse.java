/*
 * Parses the whole root object, including code, message and success, into StockSkuLot. The base
 * class still requires a non-null data key first.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.StockSkuLot;

import org.json.JSONObject;

/**
 * 商品批次属性，解析整个响应对象。
 */

public class StockSkuLotResponse extends BaseResponse {

    private StockSkuLot stockSkuLot;

    @Override
    protected void parseData(JSONObject data) {
        stockSkuLot = GsonParser.fromJsonToken(new TypeToken<StockSkuLot>() {}, data.toString());
    }

    public StockSkuLot getStockSkuLot() {
        return stockSkuLot;
    }
}
