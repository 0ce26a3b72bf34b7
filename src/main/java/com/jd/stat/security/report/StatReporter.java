package com.jd.stat.security.report;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import utils.NetUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports a user action to the statistics server, in the background and in the order reported;
 * an action that cannot be sent is dropped.
 */
public class StatReporter {

    private static final String STAT_URL = "https://stat.security.example/stat/report";

    /**
     * One thread sends the reports one at a time in order. Being a daemon, it does not keep the
     * process alive.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stat-report");
        thread.setDaemon(true);
        return thread;
    });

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
                byte[] answer = NetUtil.request(server != null ? server + "/stat/report" : STAT_URL, body.toString(), 10000, 10000);
                // A failure is recognised only by this marker in the answer. It is logged, never
                // retried.
                if (new String(answer).contains("LorasNetUtilError")) {
                    Log.w("StatReporter", "not sent: " + new String(answer));
                }
            }
        });
    }
}
