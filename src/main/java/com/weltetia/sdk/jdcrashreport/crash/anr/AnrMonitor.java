/*
 * Watches the system ANR directory for trace files that finish being written, and turns an ANR in
 * the current process into an uploaded report. startMonitoring installs a FileObserver whose
 * callback hands each finished "trace*" file to handleTrace. handleTrace reads the crash time from
 * the trace header and captures thread stacks. It then waits for the system to list a
 * not-responding process, builds a CrashInfo through AnrReport and passes it to
 * CrashFileHelper.report. The inProgress flag and lastAnrTime are shared across calls, so only one
 * trace is handled at a time and ANRs closer than ten seconds apart are dropped.
 */
package com.weltetia.sdk.jdcrashreport.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Process;
import android.text.TextUtils;

import com.weltetia.sdk.jdcrashreport.CrashHandleCallback;
import com.weltetia.sdk.jdcrashreport.ContextHolder;
import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.util.CrashPreferences;
import com.weltetia.sdk.jdcrashreport.util.CrashFileHelper;
import com.weltetia.sdk.jdcrashreport.util.FileUtil;
import com.weltetia.sdk.jdcrashreport.util.JdLog;
import com.weltetia.sdk.jdcrashreport.util.DateUtils;
import com.weltetia.sdk.jdcrashreport.util.CrashUtil;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AnrMonitor {
    private Context context;
    /**
     * Stays null until startMonitoring succeeds; isStarted reports only whether it is non-null, so
     * a failed start allows another attempt.
     */
    private FileObserver observer;
    /**
     * Set to 1 while handleTrace is working and 0 otherwise; the finally block in handleTrace
     * resets it on every exit path, including the early returns.
     */
    private AtomicInteger inProgress;
    /**
     * Crash time of the last ANR that passed the ten-second throttle; -1 until the first one.
     */
    private long lastAnrTime;

    public AnrMonitor(Context context) {
        this.context = CrashUtil.getApplicationContext(context);
        this.inProgress = new AtomicInteger(0);
        this.lastAnrTime = -1;
    }

    /**
     * Called from the FileObserver's onEvent, so the polling below runs on the thread that
     * delivers those events.
     */
    private void handleTrace(String path) {
        JdLog.d("[AnrMonitor]", "trace started %s", path);
        // The check and the set share the class lock, so two traces arriving together cannot both
        // pass; a trace that arrives while another is being handled is dropped, not queued.
        synchronized (AnrMonitor.class) {
            if (inProgress.get() != 0) {
                JdLog.d("[AnrMonitor]", "trace started return ");
                return;
            }
            inProgress.set(1);
        }
        try {
            //获取CrashTime(堆栈文件中获取)
            JdLog.d("[AnrMonitor]", "read trace file for crash time!");
            long crashTime = -1;
            TraceParser.TraceRecord record = TraceParser.readTraceHeader(path);
            if (record != null) {
                crashTime = record.time;
            }
            // If the header yields no time, the current clock is used, so the throttle and the
            // file name still get a usable value.
            if (crashTime == -1) {
                JdLog.d("[AnrMonitor]", "trace dump fail could not get time!");
                crashTime = System.currentTimeMillis();
            }
            //防止频繁更新
            if (Math.abs(crashTime - lastAnrTime) < 10 * 1000) {
                // Reached when, for example, lastAnrTime is 100000 and crashTime is 105000: the
                // 5000 ms gap is under the 10000 ms window, so the trace is dropped and
                // lastAnrTime keeps its value.
                JdLog.d("[AnrMonitor]", "should not process ANR too Fre in %s  %d  %d",
                        10 * 1000, crashTime, lastAnrTime);
                return;
            }
            // The time is recorded before the stack capture and the wait, so a later failure or an
            // ANR in another process still opens a new ten-second window.
            lastAnrTime = crashTime;
            // Stacks are captured before waiting for the system's error state; if the capture
            // throws, handling ends with no report.
            Map<String, JSONObject> stacks = null;
            try {
                //提取所有线程堆栈信息
                stacks = CrashUtil.getAllThreadStacks(2000);
            } catch (Throwable thr) {
                JdLog.e("[AnrMonitor]", thr);
                JdLog.d("[AnrMonitor]", "get all thread stack fail!");
                return;
            }
            inProgress.set(1);
            JdLog.d("[AnrMonitor]", "to find!");
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.ProcessErrorStateInfo errorStateInfo = null;
            /**
             * waiting for anr dialog
             */
            long waitingTime = 10000;
            // Each pass adds one and then subtracts 500, a net drop of 499. Starting from 10000,
            // the loop therefore polls at most 21 times, about 500 ms apart, which is roughly ten
            // seconds.
            while (waitingTime++ > 0) {
                JdLog.d("[AnrMonitor]", "waiting!");
                List<ActivityManager.ProcessErrorStateInfo> errorStateInfoList = am
                        .getProcessesInErrorState();
                if (errorStateInfoList != null) {
                    // The first NOT_RESPONDING entry is taken whichever process it belongs to; the
                    // pid test below decides whether it concerns this app.
                    for (ActivityManager.ProcessErrorStateInfo err : errorStateInfoList) {
                        if (err.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            errorStateInfo = err;
                            JdLog.d("[AnrMonitor]", "found!");
                            break;
                        }
                    }
                    if (errorStateInfo != null) {
                        break;
                    }
                }
                CrashUtil.sleep(500L);
                waitingTime -= 500;
            }
            JdLog.d("[AnrMonitor]", "end!");
            if (errorStateInfo != null) {
                // An ANR in another process, or none seen within the wait, ends handling with no
                // report.
                if (errorStateInfo.pid != Process.myPid()) {
                    JdLog.d("[AnrMonitor]", "not mind proc! %s", errorStateInfo.processName);
                    return;
                }
                JdLog.d("[AnrMonitor]", "found visiable anr , start to process!");
            } else {
                JdLog.d("[AnrMonitor]", "proc state is unvisiable!");
                return;
            }
            // The name embeds the crash time; for example, crashTime 123456 gives
            // crash_info_anr_123456.txt.
            String savedFileName = String.format(Locale.getDefault(), "crash_info_anr_%d.txt", crashTime);
            File crashInfoFile = new File(CrashFileHelper.getCrashDir(),
                    savedFileName);
            AnrInfo anrInfo = new AnrInfo();
            anrInfo.timestamp = crashTime;
            anrInfo.filePath = crashInfoFile.getAbsolutePath();
            anrInfo.processName = errorStateInfo.processName;
            anrInfo.shortMsg = errorStateInfo.shortMsg;
            anrInfo.longMsg = errorStateInfo.longMsg;
            anrInfo.threadStacks = stacks;
            StringBuilder builder = new StringBuilder();
            // The main thread goes first. It is then removed from the map so the loop below does
            // not repeat it, and its stack alone supplies the crash line.
            if (stacks != null) {
                JSONObject mainInfo = stacks.get("main");
                if (mainInfo != null) {
                    String id = mainInfo.optString("id");
                    String state = mainInfo.optString("state");
                    String stack = mainInfo.optString("stack");
                    builder.append("----- main(").append(id).append(") ").append(state)
                            .append(" -----\n").append(stack).append("\n");
                    stacks.remove("main");
                    anrInfo.crashLine = AnrReport.extractCrashLine(stack);
                }
                for (Map.Entry<String, JSONObject> item : stacks.entrySet()) {
                    JSONObject threadInfo = item.getValue();
                    if (threadInfo == null) {
                        continue;
                    }
                    String id = threadInfo.optString("id");
                    String state = threadInfo.optString("state");
                    String stack = threadInfo.optString("stack");
                    // When a pattern list is set, a thread is kept if any pattern finds a match in
                    // its stack; with no list, it is kept if its stack contains the app's package
                    // name. Each kept thread gets the same "----- name(id) state -----" header as
                    // main.
                    List<Pattern> patterns = ContextHolder.getStackPatterns();
                    if (patterns != null && patterns.size() >= 0) {
                        for (Pattern p : patterns) {
                            if (p.matcher(stack).find()) {
                                builder.append("----- ").append(item.getKey()).append("(").append(id).append(") ")
                                        .append(state).append(" -----\n").append(stack).append("\n");
                                break;
                            }
                        }
                    } else if (stack.contains(context.getPackageName())) {
                        builder.append("----- ").append(item.getKey()).append("(").append(id).append(") ")
                                .append(state).append(" -----\n").append(stack).append("\n");
                    }
                }
            }
            // When nothing was collected, for example with no main entry and no matching thread,
            // both the text and the crash line come from parsing the trace file under the process
            // name the system reported.
            if (TextUtils.isEmpty(builder) && path != null && new File(path).exists()) {
                AnrInfo info = AnrReport.parseTrace(TraceParser.readTrace(anrInfo.processName, path));
                builder.append(info.stack);
                anrInfo.crashLine = info.crashLine;
            }
            builder.append("\n\n").append(anrInfo.longMsg);
            anrInfo.stack = builder.toString();
            // false leaves the page and log fields as they are, unlike reports rebuilt from a
            // stored trace.
            CrashInfo info = AnrReport.buildCrashInfo(anrInfo, false);
            if (info == null) {
                JdLog.d("[AnrMonitor]", "pack anr fail!");
                return;
            }
            try {
                // The host callback may add key-value pairs to the feedback map; any exception it
                // throws is ignored, so the report still goes out.
                CrashHandleCallback callback = ContextHolder.getCrashCallback();
                if (callback != null) {
                    LinkedHashMap<String, String> appendInfo = callback.appendExtraData(info.crashType, info.crashStack);
                    if (appendInfo != null) {
                        info.feedback.putAll(appendInfo);
                    }
                }
            } catch (Throwable thr) {
                ;
            }

            JDCrashReportListener listener = ContextHolder.getReportListener();
            // Without a registered listener, a default one is used. It rebuilds
            // crash_info_<busiType>_<time>.txt from the report's type and parsed time, deletes
            // that file on success and writes the report into it on error.
            CrashFileHelper.report(info, listener == null ? new JDCrashReportListener() {
                @Override
                public void onStart(CrashInfo crashInfo) {
                }

                @Override
                public void onEnd(int code, String msg, CrashInfo crashInfo) {
                    long time = DateUtils.parseTime(crashInfo.crashTime);
                    String savedFileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
                    File crashInfoFile = new File(CrashFileHelper.getCrashDir(),
                            savedFileName);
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
            } : listener);
            // Stores this ANR as process---timestamp under handled_anr_head. AnrReport.isDuplicate
            // reads the same key, so a later pending check skips a trace within five seconds of
            // this time.
            CrashPreferences.putString("handled_anr_head", anrInfo.processName + "---" + anrInfo.timestamp);
        } catch (Throwable thr) {
            JdLog.e("[AnrMonitor]", thr);
            JdLog.d("[AnrMonitor]", "handle anr error %s", thr.getClass().toString());
        } finally {
            inProgress.set(0);
        }
    }

    private synchronized boolean isStarted() {
        return observer != null;
    }

    public boolean isHandling() {
        return inProgress.get() > 0;
    }

    public synchronized void startMonitoring() {
        if (isStarted()) {
            JdLog.d("[AnrMonitor]", "start when started!");
            return;
        }
        // Only CLOSE_WRITE events in /data/anr/ are watched, so a file is handled after its writer
        // closes it rather than while it is still being written.
        observer = new FileObserver("/data/anr/", FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                if (FileObserver.CLOSE_WRITE == event) {
                    // The event gives a name relative to the watched directory, so the directory
                    // is prefixed to form the full path; names not starting with "trace" are
                    // logged and ignored.
                    if (path != null && path.startsWith("trace")) {
                        String anrFilePath = "/data/anr/" + path;
                        handleTrace(anrFilePath);
                        return;
                    } else {
                        JdLog.d("[AnrMonitor]", "not anr file %s", path + "");
                    }
                }
            }
        };
        try {
            observer.startWatching();
            JdLog.d("[AnrMonitor]", "start anr monitor!");
        } catch (Throwable thr) {
            // A failed start clears the observer, so isStarted stays false and startMonitoring can
            // be called again.
            observer = null;
            JdLog.d("[AnrMonitor]", "start anr monitor failed!");
            JdLog.e("[AnrMonitor]", thr);
        }
    }
}
