/*
 * Holds the parameters of a face-recognition exception report: app and business identifiers,
 * device info, login key, scene, IP and session id. SDKCommon keeps one shared instance and fills
 * it through setReportReqByBussinessInfo; the class offers only setters.
 */
package entity;

import info_get.InfoGetModel.DeviceInfo;

public class ReportRequest {
    /**
     * 人脸识别异常上报参数相关信息*
     */
    public ReportRequest() {
    }
    protected DeviceInfo shieldInfo;
    protected String appName;
    protected String businessId;
    protected String appAuthorityKey;
    private String verifyBusinessType;
    private String loginKey;
    private String bizScene;
    protected String ip;
    /**
     * Starts as an empty string, so a session id that is never set stays empty rather than null.
     */
    private String sessionId = "";

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setAppAuthorityKey(String appAuthorityKey) {
        this.appAuthorityKey = appAuthorityKey;
    }

    public void setShieldInfo(DeviceInfo shieldInfo) {
        this.shieldInfo = shieldInfo;
    }


    public void setVerifyBusinessType(String verifyBusinessType) {
        this.verifyBusinessType = verifyBusinessType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
