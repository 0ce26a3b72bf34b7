/*
 * Sets parsed to true once the base class sees code 0, success true and a non-null data key.
 */
package com.jd.toplife.api;

import org.json.JSONObject;

/**
 * 不只是 code，而需要根据字段判断是否解析正确的响应。
 *
 */

public class SuccessFlagResponse extends BaseResponse {

    private boolean parsed;

    @Override
    protected void parseData(JSONObject data) {
        parsed = true;
    }

    public boolean getParsed() {
        return parsed;
    }
}
