package com.weltetia.jdma.report;

import android.content.Context;

import com.weltetia.jdma.common.crypto.CryptoUtil;
import com.weltetia.jdma.common.utils.NetworkUtil;
import com.weltetia.jdma.config.ConfigManager;
import com.weltetia.jdma.db.DatabaseHelper;
import com.weltetia.jdma.http.HttpClient;
import com.weltetia.jdma.http.ResponseCallback;
import com.weltetia.jdma.http.error.RequestError;
import com.weltetia.jdma.http.model.HttpRequest;
import com.weltetia.jdma.http.model.HttpResponse;
import com.weltetia.jdma.info.CommonInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报守护：被唤醒后从 quick_log 取出当前网络允许的条数，加密后发给服务器，成功后删除
 */
public abstract class BaseDaemon implements Runnable {
    protected final Context context;
    protected final int priority;
    protected final ReportCallback callback;
    protected volatile boolean stopThreadFlag;

    public BaseDaemon(Context context, int priority, ReportCallback callback) {
        this.context = context;
        this.priority = priority;
        this.callback = callback;
    }

    public void stop() {
        stopThreadFlag = true;
    }

    /**
     * 等待唤醒后发送一批日志；没有可发的日志时回调 onIdle，服务器拒收时 onFailed(-3)，网络出错时 onFailed(-1)
     */
    protected void report() throws Exception {
        // Blocks until another thread calls notify on this daemon. stop() alone does not wake it,
        // and the flag is read only after waking.
        synchronized (this) {
            wait();
        }
        if (stopThreadFlag) {
            return;
        }
        Thread.currentThread().setPriority(priority);
        // The batch size depends on the current network type and is read fresh each round.
        int count = ConfigManager.getInstance().getReportConfig().getLimits()
                .getCountForNetwork(NetworkUtil.getNetworkType(context));
        // Keys are row ids, and exactly these rows are deleted after the server accepts the batch.
        final Map<Long, String> logs = DatabaseHelper.getInstance(context).query("quick_log", count);
        JSONObject json = CommonInfo.getInstance(context).getBaseJson();
        // No rows and no init params both count as idle: nothing is sent and no rows are removed.
        if (logs.isEmpty() || json == null) {
            callback.onIdle();
            return;
        }
        JSONArray data = new JSONArray();
        for (String log : logs.values()) {
            // Each stored row must be JSON object text. Otherwise JSONException leaves report()
            // and the rows remain.
            data.put(new JSONObject(log));
        }
        json.put("data", data);
        byte[] sealed = CryptoUtil.encrypt(json.toString().getBytes("UTF-8"));
        // Null from encrypt means the crypto step failed, so the rows are kept and code -2 is
        // reported.
        if (sealed == null) {
            callback.onFailed(-2);
            return;
        }
        String domain = ConfigManager.getInstance().getReportDomain();
        // When this system property is set, it replaces the https scheme and host part, and the
        // domain is appended after a slash.
        String server = System.getProperty("toplife.server");
        Map<String, String> head = new HashMap<>();
        // initParams is non-null here because getBaseJson returned a body.
        head.put("JD-STD", CommonInfo.getInstance(context).getInitParams().site_id);
        HttpRequest request = new HttpRequest.Builder()
                .url(server != null ? server + "/" + domain : "https://" + domain).method("POST")
                .headers(head).body(CryptoUtil.encodeToString(sealed)).build();
        new HttpClient().execute(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String result = "";
                try {
                    result = new JSONObject(response.getBody()).optString("c", "");
                } catch (Exception ignored) {
                }
                // Only a "c" of "0" counts as accepted. A missing field or a non-JSON body becomes
                // "" and gives -3, keeping the rows for a later round.
                if ("0".equals(result)) {
                    DatabaseHelper.getInstance(context).delete("quick_log", logs.keySet());
                    callback.onSent(logs.size());
                } else {
                    callback.onFailed(-3);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                callback.onFailed(-1);
            }
        });
    }
}
