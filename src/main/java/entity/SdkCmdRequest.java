/*
 * Carries the parameters of the detection-policy request and turns them into the JSON body that
 * SDKCommon.getFaceSDKPolicy posts to the sdkCmd endpoint. SDKCommon fills one shared instance
 * through the setters: it copies the business fields from the stored business info, adds the
 * request time and the SDK name and version, and then calls toJsonString.
 */
package entity;

import info_get.InfoGetModel.DeviceInfo;

import utils.JsonBuilder;

public class SdkCmdRequest {
    /**
     * 人脸识别策略参数相关信息*
     */
    protected DeviceInfo shieldInfo;
    protected String appName;
    protected String businessId;
    protected String appAuthorityKey;
    private String verifyBusinessType;
    private String faceSDK;
    /**
     * SDKCommon sets this from System.currentTimeMillis, so it holds epoch milliseconds.
     */
    private long reqTime;
    private String pin;
    protected String ip;
    //传递到sdk的sessionId字段
    private String sessionId = "";
    /**
     * 人脸识别sdk判断用户类型相关信息*
     */
    private String loginKey;
    /**
     * 人脸识别sdk版本信息*
     */
    private String faceSDKVersion;

    /** bussinessInfo内容信息**/
    private String bizScene;

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public void setPin(String pin) {
        this.pin = pin;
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

    public void setFaceSDK(String faceSDK) {
        this.faceSDK = faceSDK;
    }

    public void setFaceSDKVersion(String faceSDKVersion) {
        this.faceSDKVersion = faceSDKVersion;
    }


    public void setVerifyBusinessType(String verifyBusinessType) {
        this.verifyBusinessType = verifyBusinessType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Appends each field in a fixed order through JsonBuilder, so the key order of the output
     * follows these calls; reqTime is boxed to a Long, and the device info is serialized by its
     * own toJson.
     */
    public String toJsonString() {
        StringBuilder builder = new StringBuilder();
        JsonBuilder.appendOpenBrace(builder);
        JsonBuilder.appendField(builder, "appName", appName);
        JsonBuilder.appendField(builder, "appAuthorityKey", appAuthorityKey);
        JsonBuilder.appendField(builder, "businessId", businessId);
        JsonBuilder.appendField(builder, "pin", pin);
        JsonBuilder.appendField(builder, "verifyBusinessType", verifyBusinessType);
        JsonBuilder.appendField(builder, "ip", ip);
        JsonBuilder.appendField(builder, "faceSDK", faceSDK);
        JsonBuilder.appendField(builder, "faceSDKVersion", faceSDKVersion);
        JsonBuilder.appendField(builder, "loginKey", loginKey);
        JsonBuilder.appendField(builder, "kFaceLiveSessionId", sessionId);
        JsonBuilder.appendField(builder, "reqTime", Long.valueOf(reqTime));
        JsonBuilder.appendField(builder, "bizScene", bizScene);
        // shieldInfo has to be set before serializing, because toJson is called on it directly; a
        // null value throws NullPointerException here.
        JsonBuilder.appendField(builder, "shieldInfo", shieldInfo.toJson());
        JsonBuilder.appendEmptyObject(builder);
        return builder.toString();
    }
}
