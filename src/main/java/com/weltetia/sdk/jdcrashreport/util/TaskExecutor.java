package com.weltetia.sdk.jdcrashreport.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 崩溃上报模块的后台线程
 */
public class TaskExecutor {
    /**
     * A single daemon thread, so tasks run in order, one at a time, and never keep the process
     * alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "jdcrashreport");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        // Delayed tasks share that one thread, so a long-running task pushes them back.
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
