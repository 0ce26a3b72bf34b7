package com.weltetia.jdma.config;

/**
 * 上报配置：上报域名及各网络下的上报间隔和数量
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final SdkConfig sdkConfig = new SdkConfig();

    public static ConfigManager getInstance() {
        return instance;
    }

    public String getReportDomain() {
        return sdkConfig.getHost();
    }

    public ReportConfig getReportConfig() {
        // A new limits object is built on each call, so a caller's changes never reach sdkConfig.
        NetworkLimits limits = new NetworkLimits();
        limits.setTime2g(sdkConfig.getTime2g());
        limits.setTime3g(sdkConfig.getTime3g());
        limits.setTime4g(sdkConfig.getTime4g());
        limits.setTimeWifi(sdkConfig.getTimeWifi());
        limits.setCount2g(sdkConfig.getCount2g());
        limits.setCount3g(sdkConfig.getCount3g());
        limits.setCount4g(sdkConfig.getCount4g());
        limits.setCountWifi(sdkConfig.getCountWifi());
        return new ReportConfig(null, limits);
    }
}
