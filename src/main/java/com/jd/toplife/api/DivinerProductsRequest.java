/*
 * Deserialises the "data" member of a response into a DivinerProductsBean with GsonParser and
 * keeps it for getProducts, which returns null before parseData has run.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.toplife.bean.DivinerProductsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DivinerProductsRequest extends BaseResponse {
    private DivinerProductsBean products;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        products = GsonParser.fromJsonToken(new TypeToken<DivinerProductsBean>() {
        }, data.get("data").toString());
    }

    public DivinerProductsBean getProducts() {
        return products;
    }
}
