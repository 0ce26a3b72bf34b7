package com.quanotor.payment.generalflow.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.net.NetClient2;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a JSON request of the general flows and hands the answer to a {@link ResponseCallback} on
 * the main thread.
 */
public class HttpRequester {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void request(final Context context, String url, String paramJson, final ResponseCallback callback) {
        callback.onStart();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, paramJson == null ? "{}" : paramJson))
                .build();
        NetClient2.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, context.getString(R.string.general_error_net_unconnect));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    deliverError(callback, context.getString(R.string.general_error_net_unconnect));
                    return;
                }
                JdpayResponse answer = null;
                try {
                    answer = response.isSuccessful() ? new Gson().fromJson(body, JdpayResponse.class) : null;
                } catch (Exception ignored) {
                    // an answer that is not JSON is an error like any other
                }
                if (answer == null) {
                    deliverError(callback, context.getString(R.string.general_error_pay_exception));
                } else {
                    deliver(callback, answer);
                }
            }
        });
    }

    private void deliver(final ResponseCallback callback, final JdpayResponse answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answer.isSuccess()) {
                    callback.onSuccess(answer);
                } else if (answer.getControlInfo() != null) {
                    callback.onFailure(answer.getResultMsg(), answer.getControlInfo());
                } else {
                    callback.onError(answer.getResultCode(), answer.getResultMsg());
                }
                callback.onFinish();
            }
        });
    }

    private void deliverError(final ResponseCallback callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("", message);
                callback.onFinish();
            }
        });
    }
}
