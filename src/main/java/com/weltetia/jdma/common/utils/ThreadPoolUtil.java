package com.weltetia.jdma.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报用的后台线程池
 */
public class ThreadPoolUtil {
    private static final ThreadPoolUtil instance = new ThreadPoolUtil();
    /**
     * At most two tasks run at once; the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ThreadPoolUtil getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
