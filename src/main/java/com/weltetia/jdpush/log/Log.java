package com.weltetia.jdpush.log;

/**
 * 推送 SDK 的日志，null 消息也可以记录
 */
public class Log {
    private static final String PREFIX = "JDPush-";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", and every tag gets the JDPush- prefix.
        android.util.Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
