/*
 * Works in parallel with BaseResponse, but also keeps the data field as a raw string, returned by
 * getData. parseJsonAndToast reads code, message, data and success from the root object. It calls
 * parseData with the root only when code is 0, success is true and data is present; otherwise it
 * may toast the message. Exceptions, including a failed cast, are printed and swallowed.
 */
package com.jd.toplife.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataResponse {

    @SerializedName("code")
    private int statusCode;

    @SerializedName("data")
    private String data;

    public boolean success;

    private Activity activity;

    @SerializedName("message")
    private String message = "数据解析异常，请重试";

    // 读取返回码和返回消息
    private void readStatus(JSONObject rootObject) throws JSONException {
        if (!rootObject.isNull("code")) {
            statusCode = rootObject.getInt("code");
        }
        if (!rootObject.isNull("message")) {
            message = (String) rootObject.get("message");
        }
        if (!rootObject.isNull("data")) {
            // The cast needs data to be a JSON string; an object or array there throws
            // ClassCastException, caught before parseData or any toast.
            data = (String) rootObject.get("data");
        }
        if (!rootObject.isNull("success")) {
            success = rootObject.getBoolean("success");
        }
    }

    public void parseJson(String jsonString) {
        parseJsonAndToast(jsonString, true);
    }

    public void parseJsonAndToast(String jsonString, boolean needToast) {

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject rootObject = new JSONObject(jsonString);
                readStatus(rootObject);

                // Same gate as BaseResponse: {"code":0,"success":true,"data":"x"} reaches
                // parseData, while {"code":1,"message":"m"} toasts "m" when needToast is set and
                // activity is non-null.
                if (statusCode == 0 && success && !rootObject.isNull("data")) {
                    parseData(rootObject);
                } else if (needToast && !TextUtils.isEmpty(message)) {
                    showToast(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showToast(final String message) {
        if (activity != null) {
            // On the main thread the toast is shown directly; otherwise it is posted to a
            // main-looper Handler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    protected abstract void parseData(JSONObject data);

    public int getStatusCode() {
        return statusCode;
    }

    public String getData() {
        return data;
    }

}
