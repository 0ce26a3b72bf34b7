/*
 * Reads the data object of an accepted reply into the dynamic-info bean nested in
 * ProductDetailBean. The TypeToken names the nested type, so Gson builds that class rather than
 * the outer bean.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.ProductDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的动态信息。
 */

public class ProductDynamicInfoResponse extends BaseResponse {

    private ProductDetailBean.ProductDynamicInfoVOBean productDynamicInfo;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        productDynamicInfo = GsonParser.fromJsonToken(
                new TypeToken<ProductDetailBean.ProductDynamicInfoVOBean>() {
                }, data.get("data").toString());
    }

    public ProductDetailBean.ProductDynamicInfoVOBean getProductDynamicInfo() {
        return productDynamicInfo;
    }

}
