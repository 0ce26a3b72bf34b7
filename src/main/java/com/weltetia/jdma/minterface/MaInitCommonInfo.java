package com.weltetia.jdma.minterface;

/**
 * 初始化时的公共信息，随每条日志上报
 */
public class MaInitCommonInfo {
    public String site_id;
    public String app_device;
    public String appv;
    public String appc;
    public String build;
    public String channel;
    public String guid;
}
