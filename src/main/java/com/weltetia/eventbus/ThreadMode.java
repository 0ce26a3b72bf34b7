package com.weltetia.eventbus;

/**
 * 订阅方法在哪个线程上收到事件
 */
public enum ThreadMode {
    /** 每个事件在后台线程池中单独投递，不阻塞发送方 */
    ASYNC
}
