package com.weltetia.jdpush.entity.db;

/**
 * app_info 表的一行：应用的推送注册信息
 */
public class AppInfo {
    /**
     * Times are millisecond strings as written by ServiceInitializer and MessageHandler. id is a
     * boxed Integer and stays null until set.
     */
    private Integer id;
    private String appId;
    private String host;
    private String port;
    private String deviceToken;
    private String packageName;
    private String updateStatus;
    private String createTime;
    private String updateTime;
    /**
     * The version_app and version_os columns are added by onUpgrade when coming from database
     * version 1.
     */
    private String version_app;
    private String version_os;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVersion_app() {
        return version_app;
    }

    public void setVersion_app(String version_app) {
        this.version_app = version_app;
    }

    public String getVersion_os() {
        return version_os;
    }

    public void setVersion_os(String version_os) {
        this.version_os = version_os;
    }

    @Override
    public String toString() {
        // Lists every field, the device token included.
        return "AppInfo{id=" + id + ", appId=" + appId + ", host=" + host + ", port=" + port
                + ", deviceToken=" + deviceToken + ", packageName=" + packageName
                + ", updateStatus=" + updateStatus + ", createTime=" + createTime + ", updateTime=" + updateTime
                + ", version_app=" + version_app + ", version_os=" + version_os + "}";
    }
}
