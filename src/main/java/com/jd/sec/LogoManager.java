package com.jd.sec;

/**
 * Which fingerprint servers the SDK uses.
 */
public class LogoManager {

    public enum Environment {
        ONLINE, IDA
    }

    /**
     * One static field shared by every reader; ONLINE unless it is set.
     */
    public static Environment environment = Environment.ONLINE;
}
