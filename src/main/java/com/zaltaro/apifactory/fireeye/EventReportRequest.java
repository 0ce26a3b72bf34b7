package com.zaltaro.apifactory.fireeye;

import com.zaltaro.basic.net.HttpRequest;

import org.json.JSONException;

/** How a FireEye report went (its code and time), sent to the monitor. */
class EventReportRequest extends HttpRequest {
    private final String appkey;
    private final String code;
    private final long elapsedTime;

    /**
     * The body is built from these fields only when the request is sent.
     */
    EventReportRequest(String url, String appkey, String code, long elapsedTime) {
        super(url);
        this.appkey = appkey;
        this.code = code;
        this.elapsedTime = elapsedTime;
    }

    @Override
    protected String getBody() {
        try {
            // Built on the request thread. On a JSON error an empty object is sent.
            return FireEye.buildEventJson(appkey, code, elapsedTime).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
