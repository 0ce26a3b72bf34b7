/*
 * Carries the face-verification request and turns it into the JSON body that
 * SDKCommon.setVerifyReqByBusinessInfo posts to either the verify or the idAuth endpoint.
 * SDKCommon fills one shared instance: business and device fields come from the stored business
 * info, faceData holds the captured face plus the encrypted extra images, and extra carries the
 * detection mode. toJsonString must run after all the setters, because the request is sent as that
 * string, and later changes to the object, such as clearing the face list, do not reach the
 * server.
 */
package entity;

import info_get.InfoGetModel.DeviceInfo;

import java.util.List;
import java.util.Map;

import utils.JsonBuilder;

public class VerifyRequest {
    //商户名称
    protected String appName;
    //商户key
    protected String appAuthorityKey;
    //商户Id
    protected String businessId;
    //sdk需要传入设备信息
    protected DeviceInfo shieldInfo;
    //人脸识别的base64的string信息
    private List<String> faceData;
    //sdk名称信息
    private String faceSDK;
    //失败number传入
    private Integer errorNum = 0;
    //sdk的sessionId
    private String sessionId = "";
    /**
     * name and idCard default to empty strings, so if they are never set they serialize as empty
     * rather than null.
     */
    private String name = "";
    private String idCard = "";
    private String pin;
    /**
     * clientType
     */
    private String clientType;
    /**
     * clientVersion
     */
    private String clientVersion;
    /**
     * loginKey
     */
    private String loginKey;
    /**
     * version
     */
    private Integer version;

    private String verifyBusinessType;

    /**
     * deviceId
     */
    private String deviceId;
    /**
     * osVersion
     */
    public String osVersion;
    /**
     * iosType
     */
    private String iosType;
    /**
     * deviceInfo
     */
    public String deviceInfo;
    /**
     * photoType
     */
    private String photoType;
    /**
     * src
     */
    public String src;
    /**
     * 以"a2"字段发送
     */
    public String auxKey;
    /**
     * extra, 包含sdkCmd(S或A)与faceDataType:JDJRTD_FACE_DATA
     */
    private Map<String, String> extra;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setVerifyBusinessType(String verifyBusinessType) {
        this.verifyBusinessType = verifyBusinessType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public void setFaceData(List<String> faceData) {
        this.faceData = faceData;
    }

    public void setFaceSDK(String faceSDK) {
        this.faceSDK = faceSDK;
    }

    //sdk版本信息
    private String faceSDKVersion;
    public void setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public void setFaceSDKVersion(String faceSDKVersion) {
        this.faceSDKVersion = faceSDKVersion;
    }
    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }
    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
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

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Writes the fields in a fixed order through JsonBuilder: scalar fields through appendField,
     * faceData as a list, and extra as a map, with the session id under kFaceLiveSessionId and
     * auxKey under a2. The order of the calls sets the key order in the output.
     */
    public String toJsonString() {
        StringBuilder builder = new StringBuilder();
        JsonBuilder.appendOpenBrace(builder);
        JsonBuilder.appendField(builder, "appName", appName);
        JsonBuilder.appendField(builder, "appAuthorityKey", appAuthorityKey);
        JsonBuilder.appendField(builder, "businessId", businessId);
        JsonBuilder.appendField(builder, "pin", pin);
        JsonBuilder.appendField(builder, "idCard", idCard);
        JsonBuilder.appendField(builder, "name", name);
        JsonBuilder.appendField(builder, "verifyBusinessType", verifyBusinessType);
        JsonBuilder.appendField(builder, "photoType", photoType);
        JsonBuilder.appendField(builder, "faceSDK", faceSDK);
        JsonBuilder.appendField(builder, "errorNum", errorNum);
        JsonBuilder.appendField(builder, "kFaceLiveSessionId", sessionId);
        JsonBuilder.appendField(builder, "faceSDKVersion", faceSDKVersion);
        JsonBuilder.appendField(builder, "loginKey", loginKey);
        JsonBuilder.appendField(builder, "clientVersion", clientVersion);
        JsonBuilder.appendField(builder, "iosType", iosType);
        JsonBuilder.appendField(builder, "deviceId", deviceId);
        JsonBuilder.appendField(builder, "clientType", clientType);
        JsonBuilder.appendField(builder, "version", version);
        JsonBuilder.appendField(builder, "osVersion", osVersion);
        JsonBuilder.appendField(builder, "src", src);
        JsonBuilder.appendField(builder, "a2", auxKey);
        JsonBuilder.appendField(builder, "deviceInfo", deviceInfo);
        JsonBuilder.appendListField(builder, "faceData", faceData);
        // shieldInfo has to be set first, as toJson is called on it directly; SDKCommon has
        // already read OS version, device type and IMEI from the same object.
        JsonBuilder.appendField(builder, "shieldInfo", shieldInfo.toJson());
        JsonBuilder.appendMapField(builder, "extra", extra);
        JsonBuilder.appendEmptyObject(builder);
        return builder.toString();
    }
}
