package com.quanotor.payment.generalflow.net.response;

import com.quanotor.payment.generalflow.counter.entity.ControlInfo;

/**
 * An answer of the general flows' server (the payment server's answer format): its code (0 for
 * success), message, data, and the choices it offers with an error.
 */
public class JdpayResponse {
    public static final String CODE_SUCCESS = "0";

    private String resultCode;
    private String resultMsg;
    private Object resultData;
    /**
     * Gson fills this field from the resultCtrl key, so renaming the field changes which key is
     * read.
     */
    private ControlInfo resultCtrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Object getResultData() {
        return resultData;
    }

    public ControlInfo getControlInfo() {
        return resultCtrl;
    }

    public boolean isSuccess() {
        // This is a string comparison, so only exactly "0" counts as success. Null and "00" do
        // not.
        return CODE_SUCCESS.equals(resultCode);
    }
}
