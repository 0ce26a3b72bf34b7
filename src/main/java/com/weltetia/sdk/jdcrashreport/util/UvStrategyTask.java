/*
 * Asks a remote config endpoint for a UV report rate and stores it in milliseconds under
 * "UV_STRATEGY" in CrashPreferences. start builds a ConfigPullTask, whose constructor assembles a
 * POST from device and client values. It then hands the task to TaskExecutor. The task's run sends
 * the request, reads the JSON reply and always disconnects the request at the end.
 */
package com.weltetia.sdk.jdcrashreport.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.weltetia.sdk.jdcrashreport.ContextHolder;

public class UvStrategyTask {

    /**
     * The request is built here on the calling thread, so header and parameter values are captured
     * at start time. If the builder throws, the error is printed and no task is queued.
     */
    public static synchronized void start(){
        try {
            TaskExecutor.execute(new ConfigPullTask());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static class ConfigPullTask implements Runnable {
        /**
         * The field is volatile because it is set in the constructor and then read and cleared in
         * run, which may execute on another thread.
         */
        private volatile HttpRequest request;
        private ConfigPullTask() throws IOException, IllegalAccessException {
            request = new HttpRequest.HttpRequestBuilder()
                    .setUrl("https://api.crashreport.example")
                    .setFunctionId("configPull")
                    .setMethod(HttpRequest.HttpMethod.POST)
                    .setConnectTimeout(15 * 1000)
                    .setReadTimeout(10 * 1000)
                    .setHeaders(headers())
                    .setParams(params())
                    .build();
        }

        private Map<String, String> headers() {
            Map<String, String> header = new HashMap<>();
            header.put("connection", "close");
            header.put("Accept-Encoding", "gzip,deflate");
            header.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            return header;
        }

        private Map<String, String> params() {
            Map<String, String> params = new HashMap<>();
            params.put("networkType", DeviceInfo2.getNetworkType());
            params.put("pin", ContextHolder.getPin());
            params.put("clientVersion", ContextHolder.getClientVersion());
            params.put("build", String.valueOf(ContextHolder.getBuild()));
            params.put("client", "android");
            params.put("d_brand", DeviceInfo2.getBrand());
            params.put("d_model",DeviceInfo2.getModel());
            params.put("osVersion", DeviceInfo2.getOsVersion());
            params.put("screen", DeviceInfo2.getScreen());
            params.put("partner", ContextHolder.getPartner());
            params.put("sdkVersion", String.valueOf(DeviceInfo2.getSdkVersion()));
            params.put("uuid", DeviceInfo2.getUuid());
            return params;
        }

        @Override
        public void run() {
            try {
                String json = request.execute();
                JSONObject jsonObject = new JSONObject(json);
                String code = String.valueOf(jsonObject.optString("code"));
                // optString gives "" for a missing code, so only a literal "0" is treated as
                // success. On any other code the stored rate is left unchanged.
                if ("0".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    long strategyTime ;
                    try {
                        // reportRate is in seconds: "60" becomes 60000 ms. A missing data object
                        // or non-numeric rate throws, is caught here, and selects the 300000 ms
                        // default.
                        strategyTime = Long.valueOf(data.optString("reportRate")) * 1000;
                        JdLog.d("UVStrategyTask", String.valueOf(strategyTime));
                    }catch (Exception e){
                        strategyTime = 300000L;
                    }
                    CrashPreferences.putLong("UV_STRATEGY",strategyTime);
                }
                String message = "";
                try {
                    message = String.valueOf(jsonObject.optString("message"));
                } catch (Throwable ignored) {
                }
                // The message is only logged and never affects the stored rate.
                JdLog.d("UVStrategyTask","UV ----> code: " + code + " msg: " + message + " Time: " + DateUtils.formatTime(System.currentTimeMillis()));
            } catch (Exception e) {
                JdLog.e("UVStrategyTask",e.getMessage());
            } finally {
                // This runs after success or failure, so the connection is always released.
                // Nulling the field leaves the task good for a single run.
                request.disconnect();
                request = null;
            }
        }
    }
}
