/*
 * Gates uploads: start() opens the gate and records its time, and tryAcquire() passes only if the
 * gate is open and both that time and the previous check are older than the interval, closing the
 * gate either way. The start time is persisted through PrefsHelper on a one-thread executor and
 * read back in the constructor, so the wait carries across restarts. At the default interval of 0
 * nothing passes until setInterval sets a positive value.
 */
package com.weltetia.jdma.throttle;

import android.content.Context;

import com.weltetia.jdma.common.utils.ParseUtils;
import com.weltetia.jdma.storage.PrefsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上报流控阀门
 */
public class ThrottleGate {

    /**
     * 为true时不放行，直到再次调用start
     */
    private boolean pending;

    /**
     * 最后一次检查是否能通过阀门的时间
     */
    private long lastCheckTime = 0;

    /**
     * 最近一次调用start的时间，会持久化保存
     */
    private long accBlockTime = 0;

    /**
     * 流控间隔时间
     */
    private long interval;

    /**
     * 持久化流控时间需要用到的上下文
     */
    Context context = null;

    /**
     * 同时只有一个异步线程操作流控时间的持久化
     */
    private ExecutorService executor;

    public ThrottleGate(Context context) {
        this.context = context;

        // Used unchanged if no context is given or if reading the stored value throws.
        this.accBlockTime = System.currentTimeMillis();
        this.lastCheckTime = System.currentTimeMillis();
        this.pending = true;

        // At most one worker thread, so writes run one after another; the queue holds 20 tasks and
        // drops the oldest when full.
        this.executor = new ThreadPoolExecutor(0, 1, 20,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(20),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        //上下文不为空时，从持久化数据中读取流控时间
        if (this.context != null) {
            try {
                //从持久化数据中重新获取最新的流控时间，可能因为重启而重新获取
                this.accBlockTime = ParseUtils.parseLong(
                        PrefsHelper.getInstance(this.context).getString("common_ma_init_accblocktime"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            this.accBlockTime = System.currentTimeMillis();
        }
    }

    /**
     * 开始一次流控计时，并把当前时间异步持久化到本地
     */
    public void start() {
        this.pending = false;
        this.accBlockTime = System.currentTimeMillis();

        if (this.executor != null) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    //如果上下文不为空，则持久化到本地文件
                    if (context != null) {
                        try {
                            // The task reads accBlockTime when it runs, not when it was queued, so
                            // it writes the latest start time.
                            PrefsHelper.getInstance(context).putString(
                                    "common_ma_init_accblocktime",
                                    "" + accBlockTime);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }


    /**
     * 尝试是否能通过流控阀门
     * 条件是：已调用过start，且当前时间与start的时间、与上一次检查的时间都相隔超过流控间隔；
     * 每次检查之后都需要再次调用start才能重新放行
     *
     * @return 如果一次访问可以通过，就返回true；否则返回false
     */
    public boolean tryAcquire() {
        long currenttime = System.currentTimeMillis();

        // Times are compared in milliseconds. With an interval of 30000, a start at t=0 followed
        // by a check at t=40000 passes; a check at t=10000 fails.
        final boolean acquired = !this.pending &&
                this.accBlockTime > 0 &&
                currenttime - this.accBlockTime > this.interval &&
                currenttime - this.lastCheckTime > this.interval &&
                this.interval > 0;

        // Set even when the check fails, so a failed check also needs a new start() and moves
        // lastCheckTime forward, delaying the next pass.
        this.pending = true;
        this.lastCheckTime = currenttime;
        return acquired;
    }
}
