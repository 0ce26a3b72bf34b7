package com.jd.stat.security.report;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports a user action to the statistics server, in the background and in the order reported;
 * an action that cannot be sent is dropped.
 */
public class StatReporter {

    private static final String STAT_URL = "https://stat.security.example/stat/report";

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    public static void report(String actionType, String appKey, String gisInfo, JSONObject data) {
        final JSONObject body = new JSONObject();
        try {
            body.put("actionType", actionType);
            body.put("appKey", appKey);
            body.put("gisInfo", gisInfo);
            body.put("data", data);
        } catch (JSONException e) {
            return;
        }
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                String server = System.getProperty("toplife.server");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(server != null ? server + "/stat/report" : STAT_URL).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    connection.getResponseCode();
                } catch (Exception e) {
                    Log.w("StatReporter", "not sent: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
