/*
 * Base for server responses that parse a JSON reply. parseJsonAndToast reads code, message and
 * success from the root object. It then either hands the whole root to the subclass's parseData or
 * shows the message as a toast. Any exception, from the JSON or from parseData, is printed and
 * swallowed, so subclass fields keep whatever they held before. The Activity passed to the
 * constructor is used only for toasts.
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

public abstract class BaseResponse {

    @SerializedName("code")
    private int statusCode;
    @SerializedName("message")
    private String message = "数据解析异常，请重试";
    public boolean success;
    private Activity activity;

    public BaseResponse() {
    }

    public BaseResponse(Activity activity) {
        this.activity = activity;
    }

    // 读取返回码和返回消息
    private void readStatus(JSONObject rootObject) throws JSONException {
        // Absent or null keys leave the current values, so statusCode stays 0 and success stays
        // false unless the server sends them; a reply without success never reaches parseData.
        if (!rootObject.isNull("code")) {
            statusCode = rootObject.getInt("code");
        }
        if (!rootObject.isNull("message")) {
            // A non-string message throws ClassCastException, which parseJsonAndToast catches, so
            // neither parseData nor the toast runs.
            message = (String) rootObject.get("message");
        }
        if (!rootObject.isNull("success")) {
            success = rootObject.getBoolean("success");
        }
    }

    public void parseJson(String jsonString) {
        parseJsonAndToast(jsonString, true);
    }

    public void parseJsonAndToast(String jsonString, boolean needToast) {

        // A null or empty string does nothing: no parse, no toast, no change to the fields.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject rootObject = new JSONObject(jsonString);
                readStatus(rootObject);

                // code 为 0、success 为 true 且有 data 时才解析数据，否则提示消息
                if (statusCode == 0 && success && !rootObject.isNull("data")) {
                    // Subclasses receive the root object rather than the payload, which is why
                    // they read it with data.get("data").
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
            // A Toast needs a Looper thread, so off the main thread the call is posted to a
            // Handler on the main looper; with a null activity nothing is shown.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else {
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

    protected abstract void parseData(JSONObject data) throws JSONException;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
