/*
 * Pairs a network name with a NetworkLimits and precomputes the smallest interval across its five
 * times. Each constructor computes the minimum once, so later setter calls on the held limits do
 * not change it.
 */
package com.weltetia.jdma.config;

/**
 * <p>
 * 对某一种网络连接方式的流控配置
 * </p>
 */
public class ReportConfig {
    /**
     * 网络状态
     */
    private String network;
    /**
     * 不同网络下的流控配置
     */
    private NetworkLimits limits;
    /**
     * 最小的时间间隔
     */
    private int minInterval = 30;

    public ReportConfig() {
        this.limits = new NetworkLimits();
        computeMinInterval();
    }

    /**
     * limits must be non-null, since computeMinInterval reads from it straight away.
     */
    public ReportConfig(String network, NetworkLimits limits) {
        this.network = network;
        this.limits = limits;
        computeMinInterval();
    }

    /**
     * <p> 获取网络状态 </p>
     *
     * @return 网络状态
     */
    public String getNetwork() {
        return network;
    }

    /**
     * <p> 获取流控配置的时间间隔和数量 </p>
     */
    public NetworkLimits getLimits() {
        return limits;
    }

    /**
     * 比较所有网络下的上报时间间隔，取最小者
     */
    private void computeMinInterval() {
        // minInterval starts at 30 and only ever decreases, so the result is min(30, all five
        // times); fresh limits (60, 60, 60, 30, 60) leave it at 30, while time2g set to 10
        // beforehand gives 10.
        if (limits.getTime2g() < minInterval) {
            minInterval = limits.getTime2g();
        }

        if (limits.getTime3g() < minInterval) {
            minInterval = limits.getTime3g();
        }

        if (limits.getTime4g() < minInterval) {
            minInterval = limits.getTime4g();
        }

        if (limits.getTimeWifi() < minInterval) {
            minInterval = limits.getTimeWifi();
        }

        if (limits.getTimeDefault() < minInterval) {
            minInterval = limits.getTimeDefault();
        }
    }

    public int getMinInterval() {
        return minInterval;
    }
}
