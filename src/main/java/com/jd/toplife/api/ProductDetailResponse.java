/*
 * Reads the data object of an accepted reply into the product detail bean. Without an activity, a
 * rejected reply leaves it null and shows no toast.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.ProductDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailResponse extends BaseResponse {

    private ProductDetailBean productDetail;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        productDetail = GsonParser.fromJsonToken(
                new TypeToken<ProductDetailBean>() {
                }, data.get("data").toString());
    }

    public ProductDetailBean getProductDetail() {
        return productDetail;
    }



}
