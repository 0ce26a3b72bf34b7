/*
 * Sets a parsed flag once the base class accepts the status and data.
 */
package com.jd.toplife.api;

import org.json.JSONObject;

/**
 * 只需知道操作是否成功的响应。
 */

public class ActionDoneResponse extends BaseResponse {

    private boolean parsed;

    @Override
    protected void parseData(JSONObject data) {
        parsed = true;
    }
}
