/*
 * Installs itself as the process-wide default uncaught exception handler and, on a crash, turns
 * the thread and cause chain into a CrashInfo, lets the host callback add fields, and writes it to
 * a file in the crash directory. It then either starts CrashService with the record for upload or
 * deletes that file, and finally stops this process's running services. After that it kills the
 * process or passes the crash to the handler that was installed before. The constructor stores the
 * application context in ContextHolder, which the static helpers read, and nothing is handled
 * until register is called.
 */
package com.weltetia.sdk.jdcrashreport.crash.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.weltetia.sdk.jdcrashreport.ContextHolder;
import com.weltetia.sdk.jdcrashreport.CrashHandleCallback;
import com.weltetia.sdk.jdcrashreport.CrashService;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;
import com.weltetia.sdk.jdcrashreport.util.CrashFileHelper;
import com.weltetia.sdk.jdcrashreport.util.CrashUtil;
import com.weltetia.sdk.jdcrashreport.util.DateUtils;
import com.weltetia.sdk.jdcrashreport.util.FileUtil;
import com.weltetia.sdk.jdcrashreport.util.JdLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * java错误监听
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    /**
     * Set only by register when some other handler class was already the default; while null,
     * uncaughtException kills the process itself.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    public JavaCrashHandler(Context context) {
        this.context = CrashUtil.getApplicationContext(context);
        ContextHolder.setContext(this.context);
    }

    /**
     * Returns the first match of the first pattern that matches anywhere in the text, or "" if
     * none does; e.g. with package "com.demo", the frame "com.demo.Foo.bar(Foo.java:12)" matches
     * whole, because \S+ stops only at whitespace.
     */
    private static String extractCrashLine(String stackTrace) {
        if (TextUtils.isEmpty(stackTrace)) {
            return "";
        }
        List<Pattern> patterns = ContextHolder.getCrashPatterns();
        // The fallback list is built per call and not stored back into ContextHolder; if the
        // context lookup throws, patterns stays empty and the method returns "".
        if (patterns == null || patterns.size() <= 0) {
            try {
                patterns = new ArrayList<>();
                String pkg = ContextHolder.getContext().getPackageName();
                patterns.add(Pattern.compile(pkg + "\\S+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
            } catch (Throwable ex) {
                // ignore
            }
        }
        if (patterns != null && patterns.size() > 0) {
            for (Pattern pattern : patterns) {
                Matcher matcher = pattern.matcher(stackTrace);
                if (matcher.find()) {
                    return matcher.group();
                }
            }
        }
        return "";
    }

    /**
     * Each path returns false, and the finally block stops this process's services whether or not
     * writing or reporting failed.
     */
    private boolean handleCrash(Thread thread, Throwable throwable) {
        try {
            // 初始化目录
            CrashFileHelper.initDirs();

            // 构建崩溃信息、
            CrashInfo crashInfo = buildCrashInfo(thread, throwable);
            // 兼容这里返回空的情况
            if (null == crashInfo) {
                // feedback is written to below, so a record must exist even when building fails to
                // return one.
                crashInfo = new CrashInfo();
            }

            // 直接调用业务方传递进来的 callback 收集需要附加的信息，以便存入本地日志文件
            try {
                CrashHandleCallback callback = ContextHolder.getCrashCallback();
                if (null != callback) {
                    // Callback failures are swallowed so the crash file is still written.
                    LinkedHashMap<String, String> extMap = callback.appendExtraData(crashInfo.crashType, crashInfo.crashStack);
                    if (null != extMap) {
                        crashInfo.feedback.putAll(extMap);
                    }
                }
            } catch (Throwable ignored) {
            }

            // 写入本地文件
            long time = DateUtils.parseTime(crashInfo.crashTime);
            // The name is built from busiType and the parsed crash time, e.g. "java" and 12345
            // give crash_info_java_12345.txt.
            String fileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
            File file = new File(CrashFileHelper.getCrashDir(), fileName);
            CrashFileHelper.writeCrashInfo(file, crashInfo);

            // 根据当前程序的主进程的运行状态，判断启动服务进行上报或删除写入的 crash 日志文件
            if (CrashUtil.isAppForeground(context) || CrashFileHelper.canUploadNow(crashInfo)) {
                // 启动服务
                Intent sendIntent = new Intent(ContextHolder.getContext(), CrashService.class);
                sendIntent.putExtra("crashInfo", crashInfo);
                sendIntent.putExtra("from", "JAVA");
                ContextHolder.getContext().startService(sendIntent);
            } else {
                // Rebuilds the same name from the unchanged crashTime so the file just written is
                // the one deleted.
                time = DateUtils.parseTime(crashInfo.crashTime);
                fileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
                FileUtil.delete(new File(CrashFileHelper.getCrashDir(), fileName));
            }
            return false;
        } catch (Throwable ex) {
            JdLog.e("JavaMonitor", ex);
            return false;
        } finally {
            stopRunningServices();
        }
    }

    /**
     * Walks the cause chain from outer to inner, writing a "---" header line and frames for each
     * level. Outer levels keep at most 8 frames and the innermost keeps all of them and sets
     * crashType; e.g. a wrapper with 20 frames caused by an exception with 30 contributes 8 and
     * 30.
     */
    private static CrashInfo buildCrashInfo(Thread thread, Throwable throwable) {
        CrashInfo crashInfo = new CrashInfo();
        // The ANR note goes after the stack text, or forms the whole stack when there is no
        // throwable.
        String tag = ContextHolder.isAnrSuspected() ? "This Crash May Be Caused By ANR!" : "";
        crashInfo.busiType = "java";
        crashInfo.isForeground = String.valueOf(CrashUtil.isAppForeground(ContextHolder.getContext()));
        // Combines process name, thread name and thread id, e.g. "proc$main(1)".
        crashInfo.processName = CrashUtil.getProcessName(Process.myPid()) + "$" + thread.getName() + "(" + thread.getId() + ")";
        if (throwable != null) {

            StringBuilder fullBuffer = new StringBuilder();
            StringBuilder oneBuffer = new StringBuilder();
            while (throwable != null) {
                // Cleared on each level, so after the loop it holds only the innermost exception's
                // frames, which is where crashLine is searched.
                oneBuffer.setLength(0);
                boolean mostInner = throwable.getCause() == null;
                fullBuffer.append("---")
                        .append(throwable.toString())
                        .append("\n");
                StackTraceElement[] traceElements = throwable.getStackTrace();
                int traceCount;
                if (mostInner) {
                    // 对于最内层异常值，取全部堆栈
                    traceCount = traceElements.length;
                    crashInfo.crashType = throwable.toString();
                } else {
                    // 对于其它层异常值，最多取8层堆栈
                    traceCount = Math.min(traceElements.length, 8);
                }
                for (int j = 0; j < traceCount; j++) {
                    oneBuffer.append(traceElements[j].toString())
                            .append("\n");
                }
                fullBuffer.append(oneBuffer).append("\n");
                throwable = throwable.getCause();
            }
            // 获取 crashLine
            crashInfo.crashLine = extractCrashLine(oneBuffer.toString());
            fullBuffer.append(tag)
                    .append("\n");
            crashInfo.crashStack = fullBuffer.toString();
        } else {
            crashInfo.crashType = "";
            crashInfo.crashLine = "";
            crashInfo.crashStack = tag;
        }
        return crashInfo;
    }

    /**
     * 停止当前进程中仍在运行的所有Service
     */
    private void stopRunningServices() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String processName = CrashUtil.getProcessName(Process.myPid());
            // Services running in other processes are skipped by the name check below; any
            // exception aborts the loop silently.
            List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                if (info.process == null || !info.process.equals(processName)) {
                    continue;
                }
                Intent service = new Intent();
                service.setComponent(info.service);
                context.stopService(service);
            }
        } catch (Exception e) {
            // ignore;
        }
    }

    /**
     * Installing a second instance is a no-op, because the match is by class name, so no handler
     * chains to another JavaCrashHandler and calls itself in a loop.
     */
    public synchronized void register() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        if (old != null) {
            // 排除重复调用导致的循环引用
            if (getClass().getName().equals(old.getClass().getName())) {
                return;
            }
            previousHandler = old;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Because handleCrash returns false, the process is killed here only when there is no
        // previous handler.
        if (handleCrash(thread, throwable) || previousHandler == null) {

            CrashUtil.release();
            // System.exit runs only if killProcess has not already ended the process.
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            stopRunningServices();
            // The previous handler receives the original thread and throwable unchanged.
            previousHandler.uncaughtException(thread, throwable);
        }

    }

}
