/*
 * Parses nothing: reaching parseData sets success2 to true, whatever the payload holds.
 */
package com.jd.toplife.api;

import org.json.JSONObject;

public class CsSubmitRequest extends BaseResponse {
    private boolean success2;

    @Override
    protected void parseData(JSONObject data) {
        success2 = true;
    }
}
