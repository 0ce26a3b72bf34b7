/*
 * Copies success into confirmed. parseData runs only after success was read as true, so confirmed
 * stays false whenever it was not.
 */
package com.jd.toplife.api;

import org.json.JSONObject;

/**
 * 不只是 code 而且根据 success 字段判断是否真的确认成功的响应。
 *
 */

public class ConfirmFlagResponse extends BaseResponse {

    private boolean confirmed;

    @Override
    protected void parseData(JSONObject data) {
        confirmed = success;
    }

    public boolean getConfirmed() {
        return confirmed;
    }
}
