package com.talrinor.payment.quanotor.browser;

import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.counter.entity.PayResultData;

import java.util.HashMap;

/**
 * H5 data
 *
 */
public class BrowserData implements UIData {
    private static final long serialVersionUID = 1L;

    public String mainUrl = null;// Main address
    public String title = null;// The title of the page
    public int titleBackgroundColor = 0;// The background color of the title
    public String goBackListener = null;// Return monitor
    public boolean isPost = false;
    public RequestParam postParam = null;// Normal request parameters
    public HashMap<String, String> cacheData = null;

    /**
     * Type of H5 calling SDK, type
     */
    public String type = null;
    /**
     * After calling back SDK
     */
    public String callBackParam = null;

    public String closeSDK = null;// Whether to close SDK

    /**
     * Name of the H5 callback to the native method; null means no callback is pending.
     */
    private String callback = null; // H5 callback to native method name result submission
    private boolean isCallbackForResult = false; // The need for callback results
    private PayResultData payResultData = null; // Payment result

    public BrowserData() {

    }

    public String getCallback() {
        return callback;
    }

    public PayResultData getPayResultData() {
        return payResultData;
    }

    public boolean isCallbackForResult() {
        return isCallbackForResult;
    }

    /**
     * Clears the callback and the result flag together, so a released callback never counts as
     * for-result.
     */
    public void releaseCallback() {
        callback = null;
        isCallbackForResult = false;
    }

    /**
     * Always clears isCallbackForResult, so the last setter called decides the mode.
     */
    public void setCallback(String callback) {
        this.callback = callback;
        isCallbackForResult = false;
    }

    /**
     * Same as setCallback, except the callback also expects a result to be returned.
     */
    public void setCallbackForResult(String callback) {
        this.callback = callback;
        isCallbackForResult = true;
    }

    public void setPayResultData(PayResultData data) {
        payResultData = data;
    }
}
