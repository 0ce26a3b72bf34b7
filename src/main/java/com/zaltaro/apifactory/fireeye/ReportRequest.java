package com.zaltaro.apifactory.fireeye;

import com.zaltaro.basic.net.HttpRequest;

import org.json.JSONObject;

/** A FireEye report: the caller's data with the tracker's fields added. */
class ReportRequest extends HttpRequest {
    private final JSONObject data;

    /**
     * The data is decorated only when sent, so changes made to it before then go out.
     */
    ReportRequest(String url, JSONObject baseFireEyeData) {
        super(url);
        this.data = baseFireEyeData;
    }

    @Override
    protected String getBody() {
        return FireEye.decorateReport(data).toString();
    }
}
