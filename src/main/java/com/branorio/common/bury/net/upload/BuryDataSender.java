package com.branorio.common.bury.net.upload;

import android.content.Context;

import com.branorio.common.bury.commonutil.BuryDataManager;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.branorio.common.bury.net.ResultInfo;
import com.branorio.common.bury.util.NetworkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads bury reports, one JSON a request, on one background thread in the order they are
 * queued. A report that cannot be sent is kept in the bury file (BuryDataManager) and sent again
 * with the next report that gets through.
 */
public class BuryDataSender {

    private static final String BURY_URL = "https://bury.service.example/bury/report";

    /**
     * One daemon thread keeps uploads in queue order and never keeps the process alive.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "bury-upload");
        thread.setDaemon(true);
        return thread;
    });

    private static String buryUrl() {
        // When the toplife.server system property is set, it replaces the host; the path stays
        // /bury/report.
        String server = System.getProperty("toplife.server");
        return server != null ? server + "/bury/report" : BURY_URL;
    }

    /**
     * Queues a new report; once it is sent, the kept reports follow, else it is kept itself.
     */
    public void send(final Context context, final String postString) {
        // Runs off the caller's thread, so send returns before the upload ends.
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                BuryDataManager manager = new BuryDataManager();
                if (post(postString)) {
                    // Kept reports are retried only after a fresh report got through.
                    manager.supplementBuryData(context);
                } else {
                    // The failed report is kept in full for a later retry.
                    manager.saveBuryParam(context, postString);
                }
            }
        });
    }

    /**
     * Sends one kept report now; when it got through it leaves the list and the file.
     */
    public void sendBuryData(Context context, String postString, ArrayList list) {
        // Runs on the caller's thread; a failed send leaves the report in the list and the file.
        if (post(postString)) {
            new BuryDataManager().removeBuryParam(context, postString, list);
        }
    }

    private boolean post(String postString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buryUrl()).openConnection();
            // Allows ten seconds each for connect and read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // Sends UTF-8 bytes, to match the charset in the Content-Type header.
            out.write(postString.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPayBurySDK, "upload failed:" + code);
            }
            // Only 200 counts as sent; any other status, other 2xx included, keeps the report.
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            ResultInfo result = NetworkUtil.buildErrorResult(e);
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPayBurySDK, result.getCode() + ":" + result.getMessage());
            return false;
        } finally {
            // Disconnects on every path, whether the upload succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
