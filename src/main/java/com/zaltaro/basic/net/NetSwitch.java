package com.zaltaro.basic.net;

/** Whether requests log what they send and get. */
public class NetSwitch {
    /**
     * Off by default. Every request thread reads it.
     */
    static boolean enabled;

    public static void setEnabled(boolean enabled) {
        NetSwitch.enabled = enabled;
    }
}
