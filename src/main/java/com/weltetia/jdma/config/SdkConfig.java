/*
 * Carries the SDK's settings: per-network record counts and intervals with the same defaults and
 * range checks as NetworkLimits, plus credentials, retry count, priority, timeout, version, mode
 * and report host. Each field is plain state behind accessors. The setters that check their input
 * ignore out-of-range or empty values instead of throwing, so callers can pass raw values and keep
 * the defaults.
 */
package com.weltetia.jdma.config;

import android.text.TextUtils;

public class SdkConfig {
    /**
     * 默认上报记录数为10条
     */
    private final int baseCount = 10;

    /**
     * 默认上报间隔为60s
     */
    private final int baseTime = 60;

    /**
     * Read-only fallback pair; nothing in this class assigns them afterwards, so they stay at 60
     * and 10.
     */
    private int timeDefault  = baseTime;
    private int countDefault = baseCount;

    private int count2g = baseCount;
    private int count3g = baseCount;
    private int count4g = baseCount;

    private int countWifi;

    private int time2g = baseTime;
    private int time3g = baseTime;
    private int time4g = baseTime;
    private int timeWifi;

    /**
     * Both start null and are stored as given, without any check.
     */
    private String appKey;
    private String secret;

    /**
     * These defaults apply until a setter replaces them; retryCount, priority and mode accept any
     * int, including negative values.
     */
    private int retryCount = 2;
    private int priority = 1;
    private int timeoutSeconds = 30;
    private String version = "0.0";
    private int mode = 0;
    private String host = "report.example";

    /**
     * As in NetworkLimits, wifi starts at count 20 and interval 30, the others at 10 and 60.
     */
    public SdkConfig() {
        this.timeWifi = baseTime / 2;
        this.countWifi = 2 * baseCount;
    }

    public int getTime2g() {
        return time2g;
    }

    public void setTime2g(int time2g) {
        // Non-positive intervals are ignored, keeping the current value.
        if (time2g > 0) {
            this.time2g = time2g;
        }
    }

    public int getTime3g() {
        return time3g;
    }

    public void setTime3g(int time3g) {
        if (time3g > 0) {
            this.time3g = time3g;
        }
    }

    public int getCount2g() {
        return count2g;
    }

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCount2g(int count2g) {
        if (count2g >= 0) {
            this.count2g = count2g;
        }
    }

    public int getCount3g() {
        return count3g;
    }

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCount3g(int count3g) {
        if (count3g >= 0) {
            this.count3g = count3g;
        }
    }

    public int getCount4g() {
        return count4g;
    }

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCount4g(int count4g) {
        if (count4g >= 0) {
            this.count4g = count4g;
        }
    }

    public int getTime4g() {
        return time4g;
    }

    public void setTime4g(int time4g) {
        if (time4g > 0) {
            this.time4g = time4g;
        }
    }

    public int getTimeWifi() {
        return timeWifi;
    }

    public void setTimeWifi(int timeWifi) {
        if (timeWifi > 0) {
            this.timeWifi = timeWifi;
        }
    }

    public int getCountWifi() {
        return countWifi;
    }

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCountWifi(int countWifi) {
        if (countWifi >= 0) {
            this.countWifi = countWifi;
        }
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        // Null or empty strings are ignored, so this setter can never reset version to empty.
        if (!TextUtils.isEmpty(version)) {
            this.version = version;
        }
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * 超时时间允许传0，所以这里判断条件是大于等于
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        // Negative timeouts are ignored; 0 is stored as given.
        if (timeoutSeconds >= 0) {
            this.timeoutSeconds = timeoutSeconds;
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        // Like setVersion, a null or empty host leaves the previous host in place.
        if (!TextUtils.isEmpty(host)) {
            this.host = host;
        }
    }

    public int getTimeDefault() {
        return timeDefault;
    }

    public int getCountDefault() {
        return countDefault;
    }

    /**
     * Stored without a check, so passing null clears a previously set key.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }
}
