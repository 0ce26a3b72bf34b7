/*
 * Turns ANR data into CrashInfo reports and uploads them. Live ANRs from AnrMonitor go straight to
 * buildCrashInfo. checkAndReport and reportAnr instead read the system trace file on a background
 * task, parse it with parseTrace into an AnrInfo, and then build and report it. extractCrashLine
 * picks the text shown as the crash location. isDuplicate compares against the handled_anr_head
 * preference, which AnrMonitor also writes, so the same ANR is not sent twice.
 */
package com.weltetia.sdk.jdcrashreport.crash.anr;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.weltetia.sdk.jdcrashreport.ContextHolder;
import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.util.CrashPreferences;
import com.weltetia.sdk.jdcrashreport.util.CrashFileHelper;
import com.weltetia.sdk.jdcrashreport.util.FileUtil;
import com.weltetia.sdk.jdcrashreport.util.JdLog;
import com.weltetia.sdk.jdcrashreport.util.DateUtils;
import com.weltetia.sdk.jdcrashreport.util.CrashUtil;
import com.weltetia.sdk.jdcrashreport.util.TaskExecutor;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc  : anr上报，读取日志中的anr堆栈，进行上报及数据存储文件的删除
 * </pre>
 */
public class AnrReport {

    /**
     * anr -> CrashInfo对象转换
     *
     * @param anrInfo        解析后的结果
     * @param needPageFormat 如果不是实时生成（通常是用户上次保存的），需要格式化空出页面信息等部分字段
     * @return CrashInfo对象
     */
    static CrashInfo buildCrashInfo(AnrInfo anrInfo, boolean needPageFormat) {
        if (anrInfo == null) {
            return null;
        }
        CrashInfo info = new CrashInfo();
        info.msgType = "2";
        info.busiType = "anr";
        // The millisecond timestamp becomes a formatted string; the listeners parse it back with
        // DateUtils.parseTime to rebuild the saved file name.
        info.crashTime = DateUtils.formatDate(new Date(anrInfo.timestamp));
        info.crashStack = anrInfo.stack;
        info.crashType = anrInfo.shortMsg;
        info.crashLine = anrInfo.crashLine;
        // Left as an empty map; the thread text travels only in crashStack.
        info.allThreadStack = new HashMap<>();
        info.processName = anrInfo.processName;
        String packageName = ContextHolder.getContext().getPackageName();
        // "true" only when the process name equals the package name exactly, so a secondary
        // process such as pkg:remote gives "false"; the same string is copied into feedback.
        info.isForeground = String.valueOf(info.processName.equals(packageName));
        info.feedback.put("isForegroundRunning", info.isForeground);
        if (needPageFormat) {
            info.currentPageInfo = "";
            info.pageInfo = "";
            info.sysLog = "";
        }

        if (JdLog.debug) {
            JdLog.d("[AnrReport]", "info.anrCrashLine is " + info.crashLine);
        }
        return info;
    }

    /**
     * 解析异常日志
     *
     * @param record 解析后的原始数据
     * @return 解析生成的model
     */
    static AnrInfo parseTrace(TraceParser.TraceRecord record) {
        // Each failed check returns null, which callers treat as nothing to report.
        if (record == null) {
            return null;
        }
        if (TextUtils.isEmpty(record.processName)) {
            return null;
        }
        if (record.threadStacks == null || record.threadStacks.isEmpty()) {
            return null;
        }
        // Traces whose time is within two seconds of TraceParser.lastTraceTime are dropped; for
        // example, 10000 against 11500 differ by 1500 and give null.
        if (Math.abs(record.time - TraceParser.lastTraceTime) < 2000) {
            return null;
        }
        AnrInfo info = new AnrInfo();
        info.processName = record.processName;
        info.timestamp = record.time;
        StringBuilder builder = new StringBuilder();
        builder.append("----- pid ").append(record.pid).append(" at ")
                .append(DateUtils.formatTime(record.time)).append(" -----\n");
        // Each entry holds two strings that are joined into the thread's text. Main goes first and
        // is removed so the loop skips it, and only the pid header plus main's text feed
        // extractCrashLine.
        String[] mainInfo = record.threadStacks.get("main");
        if (mainInfo != null) {
            builder.append(mainInfo[0]).append(mainInfo[1]).append("\n");
            record.threadStacks.remove("main");
            info.crashLine = extractCrashLine(builder.toString());
        }
        //其他符合条件的提取后拼接
        for (Map.Entry<String, String[]> item : record.threadStacks.entrySet()) {
            String[] threadInfo = item.getValue();
            String key = threadInfo[0] + threadInfo[1];
            // Other threads are kept by the same rule as in AnrMonitor: a match from any
            // configured pattern, or, with no list, the package name appearing in the text.
            List<Pattern> patterns = ContextHolder.getStackPatterns();
            if (patterns != null && patterns.size() >= 0) {
                for (Pattern p : patterns) {
                    if (p.matcher(key).find()) {
                        builder.append(key).append("\n");
                        break;
                    }
                }
            } else if (key.contains(ContextHolder.getContext().getPackageName())) {
                builder.append(key).append("\n");
            }
        }
        info.stack = builder.toString();
        info.longMsg = "";
        // No system error message exists for a parsed trace, so longMsg is empty and the process
        // name is used as the short message.
        info.shortMsg = info.processName;
        // Same crash_info_anr_<timestamp>.txt naming as AnrMonitor uses.
        File crashInfoFile = new File(CrashFileHelper.getCrashDir(), "crash_info_anr_" + info.timestamp + ".txt");
        info.filePath = crashInfoFile.getAbsolutePath();
        return info;
    }

    /**
     * 提取异常日志行，优先使用配置的正则匹配到的内容
     */
    static String extractCrashLine(String anrCrashLineInfo) {
        // Empty or null input gives an empty string.
        if (TextUtils.isEmpty(anrCrashLineInfo)) {
            return "";
        }
        // Matches a dotted name followed by parentheses, such as com.example.Foo.bar(Foo.java:12);
        // only the first match is kept.
        String defReg = "(\\S+\\.)+\\S+\\(.*\\)";

        // 提取异常日志行
        String methodInfo = "";
        Pattern fp = Pattern.compile(defReg);
        Matcher fm = fp.matcher(anrCrashLineInfo);
        while (fm.find()) {
            methodInfo = fm.group();
            break;
        }
        String[] vals = anrCrashLineInfo.split("\n");
        // If no frame-like text is found, the first line of the input is used.
        if (TextUtils.isEmpty(methodInfo)) {
            methodInfo = vals[0];
        }
        // With patterns configured, the first pattern that matches anywhere in the text wins and
        // its first match is returned. If none matches, the default result stands.
        List<Pattern> patterns = ContextHolder.getStackPatterns();
        if (patterns != null && patterns.size() >= 0) {
            for (Pattern p : patterns) {
                Matcher matcher = p.matcher(anrCrashLineInfo);
                for (String key : vals) {
                    if (matcher.find()) {
                        methodInfo = matcher.group();
                        return methodInfo;
                    }
                }
            }
        }
        return methodInfo;
    }

    /**
     * 检测存储的异常日志并进行上报
     */
    public static void checkAndReport() {
        Context context = ContextHolder.getContext();
        // Only the main process reads and uploads the trace file, so other processes of the app do
        // nothing here.
        if (CrashUtil.isMainProcess(context)) {
            reportPendingAnr();
        }
    }

    /**
     * 读取ANR并上报，结果回调给传入的监听
     */
    public static void reportAnr(final JDCrashReportListener listener) {
        // A null listener means no work at all; otherwise loading, parsing and upload run on
        // TaskExecutor, and every outcome reaches the listener.
        if (listener == null) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CrashInfo info = AnrReport.buildCrashInfo(loadAnrFromFile(), true);
                if (info == null) {
                    // With no usable ANR the listener still sees a start and an end:
                    // onStart(null), then onEnd(-1, "nothing", null).
                    listener.onStart(null);
                    listener.onEnd(-1, "nothing", null);
                    return;
                }
                CrashFileHelper.report(info, new JDCrashReportListener() {
                    @Override
                    public void onStart(CrashInfo crashInfo) {
                        listener.onStart(crashInfo);
                    }

                    @Override
                    public void onEnd(int code, String msg, CrashInfo crashInfo) {
                        // On success the crash_info_<busiType>_<time>.txt file is deleted before
                        // the caller's onEnd runs; errors are only forwarded and leave files in
                        // place.
                        long time = DateUtils.parseTime(crashInfo.crashTime);
                        String savedFileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
                        File crashInfoFile = new File(CrashFileHelper.getCrashDir(), savedFileName);
                        // 上传成功，移除存储的相关文件
                        FileUtil.delete(crashInfoFile);
                        listener.onEnd(code, msg, crashInfo);
                    }

                    @Override
                    public void onError(int code, String msg, CrashInfo crashInfo) {
                        listener.onError(code, msg, crashInfo);
                    }
                });
            }
        });
    }

    /**
     * 获取数据文件地址
     */
    private static String getTracesPath() {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // Reads the system property for the trace path by reflection; if the call fails or the
            // property is empty, the fixed default below is used.
            String filePath = (String) method.invoke(null, "dalvik.vm.stack-trace-file");
            JdLog.d("getTracesPath", filePath);
            if (!TextUtils.isEmpty(filePath)) {
                return filePath;
            }
        } catch (IllegalAccessException e) {
            JdLog.e("traces", e);
        } catch (InvocationTargetException e) {
            JdLog.e("traces", e);
        } catch (NoSuchMethodException e) {
            JdLog.e("traces", e);
        } catch (ClassNotFoundException e) {
            JdLog.e("traces", e);
        }
        return "/data/anr/traces.txt";
    }

    /**
     * 尝试从文件中加载ANR
     *
     * @return 解析后的ANR
     */
    private static AnrInfo loadAnrFromFile() {
        //从默认位置获取异常文件
        File traceFile = new File(getTracesPath());
        // Missing paths, non-regular files and files over 10 MiB (10485760 bytes) give null.
        if (!traceFile.exists() || !traceFile.isFile() || traceFile.length() > 10 * 1024 * 1024) {
            return null;
        }
        // The trace is read under this process's name, looked up from its pid.
        return AnrReport.parseTrace(TraceParser.readTrace(CrashUtil.getProcessName(Process.myPid()), traceFile.getAbsolutePath()));
    }

    /**
     * 上报保存的ANR
     */
    private static void reportPendingAnr() {
        // Runs on TaskExecutor after the configured report delay rather than at once.
        TaskExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                //从文件中加载ANR数据
                AnrInfo anr = loadAnrFromFile();
                if (anr == null) {
                    return;
                }
                // Skipped when the same ANR was already handled, either live by AnrMonitor or by
                // an earlier check.
                if (isDuplicate(anr)) {
                    return;
                }
                CrashInfo info = AnrReport.buildCrashInfo(anr, true);
                if (info == null) {
                    return;
                }
                JDCrashReportListener reportListener = ContextHolder.getReportListener();
                // The default listener deletes the saved file on success and writes the report
                // into it on error, as AnrMonitor's default does.
                JDCrashReportListener listener = reportListener == null ? new JDCrashReportListener() {
                    @Override
                    public void onStart(CrashInfo crashInfo) {
                    }

                    @Override
                    public void onEnd(int code, String msg, CrashInfo crashInfo) {
                        long time = DateUtils.parseTime(crashInfo.crashTime);
                        String savedFileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
                        File crashInfoFile = new File(CrashFileHelper.getCrashDir(), savedFileName);
                        // 上传成功，移除存储的相关文件
                        FileUtil.delete(crashInfoFile);
                    }

                    @Override
                    public void onError(int code, String msg, CrashInfo crashInfo) {
                        long time = DateUtils.parseTime(crashInfo.crashTime);
                        String savedFileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
                        File crashInfoFile = new File(CrashFileHelper.getCrashDir(),
                                savedFileName);
                        CrashFileHelper.writeCrashInfo(crashInfoFile, crashInfo);
                    }
                } : reportListener;
                CrashFileHelper.report(info, listener);
            }
        }, ContextHolder.getReportDelay());
    }

    /**
     * 判断该ANR是否与上次ANR相同（同一进程且时间相差不超过5秒），并记录本次ANR
     */
    private static boolean isDuplicate(AnrInfo anr) {
        // Values have the form process---timestamp; with nothing stored, the default process---0
        // is split instead.
        String lastValue = CrashPreferences.getString("handled_anr_head", "process---0");
        String nowValue = anr.processName + "---" + anr.timestamp;
        try {
            String vals[] = lastValue.split("---");
            String lastProcessName = vals[0];
            String lastTimestamp = vals[1];
            // Example: stored "app---100000" against "app" at 103000 differ by 3000, within 5000,
            // so it is a duplicate; at 106000 it is not. A different process name is never a
            // duplicate.
            if (!anr.processName.equals(lastProcessName)) {
                return false;
            }
            long lastTime = Long.parseLong(lastTimestamp);
            long nowTime = anr.timestamp;
            if (Math.abs(lastTime - nowTime) > 5 * 1000) {
                return false;
            }
        } catch (Throwable thr) {
            if (JdLog.debug) {
                thr.printStackTrace();
            }
            return false;
        } finally {
            // The current value is written on every path, so the next call compares against this
            // ANR whether or not it was a duplicate.
            CrashPreferences.putString("handled_anr_head", nowValue);
        }
        return true;
    }

}
