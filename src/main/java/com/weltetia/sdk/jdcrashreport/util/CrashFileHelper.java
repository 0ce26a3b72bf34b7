package com.weltetia.sdk.jdcrashreport.util;

import com.weltetia.sdk.jdcrashreport.ContextHolder;
import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 崩溃信息的本地文件与上报
 */
public class CrashFileHelper {
    private static final String REPORT_URL = "https://api.crashreport.example";

    public static File getCrashDir() {
        // Lives under the app's private files dir. ContextHolder must already hold a context, or
        // this throws.
        return new File(ContextHolder.getContext().getFilesDir(), "jdcrash");
    }

    public static void initDirs() {
        File dir = getCrashDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 崩溃信息以 json 写入文件
     */
    public static void writeCrashInfo(File file, CrashInfo crashInfo) {
        // The folder is made before the file is opened. Write errors are only logged, so callers
        // cannot tell that the file is missing.
        initDirs();
        // Overwrites any existing file with the same name.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(toJson(crashInfo).toString().getBytes("UTF-8"));
        } catch (Throwable e) {
            JdLog.e("[CrashFileHelper]", e);
        }
    }

    /**
     * 距上次上报成功已超过服务端下发的上报间隔（UV_STRATEGY，默认5分钟）
     */
    public static boolean canUploadNow(CrashInfo crashInfo) {
        long last = CrashPreferences.getLong("last_report_time", 0);
        // For example, a last report at 1,000,000 ms with the default 300000 ms allows uploads
        // from 1,300,000 ms. With no earlier report (0) uploading is allowed at once.
        return System.currentTimeMillis() - last >= CrashPreferences.getLong("UV_STRATEGY", 300000L);
    }

    /**
     * 上报崩溃信息，结果回调给 listener：code 为 "0" 时 onEnd，否则 onError
     */
    public static void report(CrashInfo crashInfo, JDCrashReportListener listener) {
        // onStart always comes before onEnd or onError, even when building the request fails.
        listener.onStart(crashInfo);
        HttpRequest request = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("client", "android");
            params.put("clientVersion", ContextHolder.getClientVersion());
            params.put("build", String.valueOf(ContextHolder.getBuild()));
            params.put("pin", ContextHolder.getPin());
            params.put("partner", ContextHolder.getPartner());
            // The whole crash is sent as one json string in the body form field.
            params.put("body", toJson(crashInfo).toString());
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            request = new HttpRequest.HttpRequestBuilder()
                    .setUrl(REPORT_URL)
                    .setFunctionId("crashReport")
                    .setMethod(HttpRequest.HttpMethod.POST)
                    .setConnectTimeout(15 * 1000)
                    .setReadTimeout(10 * 1000)
                    .setHeaders(headers)
                    .setParams(params)
                    .build();
            // A reply that is not json throws and is reported as onError(-1).
            JSONObject json = new JSONObject(request.execute());
            String code = json.optString("code");
            if ("0".equals(code)) {
                // Only a success moves the time that canUploadNow measures from.
                CrashPreferences.putLong("last_report_time", System.currentTimeMillis());
                listener.onEnd(0, json.optString("message"), crashInfo);
            } else {
                // Server codes that are not numeric map to -1, the same code as a local exception.
                listener.onError(parseCode(code), json.optString("message"), crashInfo);
            }
        } catch (Throwable e) {
            // String.valueOf gives "null" for an exception without a message.
            listener.onError(-1, String.valueOf(e.getMessage()), crashInfo);
        } finally {
            // Runs after both success and failure, but only if build() returned a request.
            if (request != null) {
                request.disconnect();
            }
        }
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Declared to throw so that json errors reach the caller's catch.
     */
    private static JSONObject toJson(CrashInfo info) throws Exception {
        JSONObject json = new JSONObject();
        json.put("msgType", info.msgType);
        json.put("busiType", info.busiType);
        json.put("crashTime", info.crashTime);
        json.put("crashType", info.crashType);
        json.put("crashStack", info.crashStack);
        json.put("crashLine", info.crashLine);
        json.put("processName", info.processName);
        json.put("isForeground", info.isForeground);
        json.put("currentPageInfo", info.currentPageInfo);
        json.put("pageInfo", info.pageInfo);
        json.put("sysLog", info.sysLog);
        // Map entries become json members, with thread names as the keys.
        json.put("allThreadStack", new JSONObject(info.allThreadStack));
        json.put("feedback", new JSONObject(info.feedback));
        return json;
    }
}
