package com.weltetia.sdk.jdcrashreport.util;

import android.app.ActivityManager;
import android.content.Context;

import com.weltetia.sdk.jdcrashreport.ContextHolder;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CrashUtil {

    /**
     * Null in gives null out; a context with no application context is returned as given.
     */
    public static Context getApplicationContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * 本应用的进程是否处于前台
     */
    public static boolean isAppForeground(Context context) {
        // Any failure, such as a null process list from the system, reads as not in the
        // foreground.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly as the package counts, so the app's other processes
                // never match here.
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        // An unknown process name comes back as "", which never equals a package name, so it
        // counts as not main.
        return context != null && context.getPackageName().equals(getProcessName(android.os.Process.myPid()));
    }

    /**
     * 进程名：先查系统的运行进程列表，没有时读 /proc/pid/cmdline
     */
    public static String getProcessName(int pid) {
        try {
            // A null context throws here, is caught, and the /proc read takes over.
            Context context = ContextHolder.getContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            // cmdline holds NUL-separated arguments; only the first, the process name, is kept,
            // cut at 256 bytes.
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, "UTF-8").trim();
        } catch (Throwable ignored) {
        }
        // Both lookups failed.
        return "";
    }

    /**
     * 所有线程的堆栈，线程名 -> {id, state, stack}；每个堆栈最多 maxLength 个字符
     */
    public static Map<String, JSONObject> getAllThreadStacks(int maxLength) throws Exception {
        Map<String, JSONObject> stacks = new HashMap<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement element : entry.getValue()) {
                builder.append("at ").append(element).append("\n");
            }
            // The cut counts chars, so the last frame may be cut partway; a maxLength below zero
            // throws.
            String stack = builder.length() > maxLength ? builder.substring(0, maxLength) : builder.toString();
            JSONObject info = new JSONObject();
            info.put("id", thread.getId());
            info.put("state", thread.getState().toString());
            info.put("stack", stack);
            // Threads that share a name keep only the last one seen.
            stacks.put(thread.getName(), info);
        }
        return stacks;
    }

    public static void sleep(long millis) {
        try {
            // An interrupt ends the sleep early, and the interrupted status is not set again.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * 进程退出前放开持有的上下文
     */
    public static void release() {
        // Until a context is set again, the ContextHolder lookups here fail and fall back or
        // return defaults.
        ContextHolder.setContext(null);
    }
}
