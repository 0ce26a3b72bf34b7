/*
 * Holds upload limits per network, a record count and a time interval each for 2g, 3g, 4g and
 * wifi, plus a fallback pair, and resolves them from a network name. A setter only stores a value
 * that passes its range check, so rejected input keeps the earlier value; the two lookups map a
 * name to a field and otherwise return the fallback pair.
 */
package com.weltetia.jdma.config;

import android.text.TextUtils;

/**
 * <p>
 * 不同网络状态下的上报间隔和上报数量
 * </p>
 */
public class NetworkLimits {
    /**
     * 默认上报记录数为10条
     */
    private final int baseCount = 10;

    /**
     * 默认上报间隔为60s
     */
    private final int baseTime = 60;

    /**
     * Fallback pair used for empty, "unknown" or unrecognised network names; nothing in this class
     * assigns them after construction, so they stay at 60 and 10.
     */
    private int timeDefault  = baseTime;
    private int countDefault = baseCount;

    /**
     * 上报记录数
     */
    private int count2g = baseCount;
    private int count3g = baseCount;
    private int count4g = baseCount;
    private int countWifi;

    /**
     * 上报时间间隔
     */
    private int time2g = baseTime;
    private int time3g = baseTime;
    private int time4g = baseTime;
    private int timeWifi;

    /**
     * Wifi gets twice the base count and half the base interval, so a new instance yields 20
     * records every 30 for wifi and 10 records every 60 for each other network.
     */
    public NetworkLimits() {
        this.timeWifi = baseTime / 2;
        this.countWifi = 2 * baseCount;
    }

    public int getTime2g() {
        return time2g;
    }

    public void setTime2g(int time2g) {
        // Zero or negative intervals are rejected and the previous value is kept.
        if (time2g > 0) {
            this.time2g = time2g;
        }
    }

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCount2g(int count2g) {
        if (count2g >= 0) {
            this.count2g = count2g;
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

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCount3g(int count3g) {
        if (count3g >= 0) {
            this.count3g = count3g;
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

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCount4g(int count4g) {
        if (count4g >= 0) {
            this.count4g = count4g;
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

    /**
     * count允许传0，所以这里判断条件是大于等于
     */
    public void setCountWifi(int countWifi) {
        if (countWifi >= 0) {
            this.countWifi = countWifi;
        }
    }

    public int getTimeDefault() {
        return timeDefault;
    }

    /**
     * <p> 获取不同网络状态下的上报条数上限 </p>
     *
     * @param network 网络状态
     * @return 对应网络状态下的上报条数上限，未知网络使用默认配置
     */
    public int getCountForNetwork(String network) {
        int ret;

        // TextUtils.isEmpty catches both null and empty here, so the equals calls below are never
        // made on null.
        if (TextUtils.isEmpty(network) || network.equals("unknown")) {
            return this.countDefault;
        }

        // Matching is exact and case-sensitive: "WiFi" or "4G" fall through to countDefault, as
        // does any other name such as "5g".
        if (network.equals("2g")) {
            ret = this.count2g;
        } else if (network.equals("3g")) {
            ret = this.count3g;
        } else if (network.equals("4g")) {
            ret = this.count4g;
        } else if (network.equals("wifi")) {
            ret = this.countWifi;
        } else {
            ret = this.countDefault;
        }

        return ret;
    }

    /**
     * <p> 获取不同网络状态下的上报时间间隔 </p>
     *
     * @param network 网络状态
     * @return 对应网络状态下的上报时间间隔，未知网络使用默认配置
     */
    public int getTimeForNetwork(String network) {
        int ret;

        // Same resolution as getCountForNetwork; with a fresh instance "wifi" gives 30, "2g" gives
        // 60 and "" gives timeDefault, 60.
        if (TextUtils.isEmpty(network) || network.equals("unknown")) {
            return this.timeDefault;
        }

        if (network.equals("2g")) {
            ret = this.time2g;
        } else if (network.equals("3g")) {
            ret = this.time3g;
        } else if (network.equals("4g")) {
            ret = this.time4g;
        } else if (network.equals("wifi")) {
            ret = this.timeWifi;
        } else {
            ret = this.timeDefault;
        }

        return ret;
    }
}
