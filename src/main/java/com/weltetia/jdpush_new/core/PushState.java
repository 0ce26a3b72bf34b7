package com.weltetia.jdpush_new.core;

/**
 * 长连接状态：已发出而未收到应答的心跳数，连接成功或收到心跳应答时归零
 */
public class PushState {
    /**
     * Both message handlers set this to zero on command 1, and it is volatile for reads across
     * threads.
     */
    public static volatile int state = 0;
}
