package info_get.InfoGetModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What DeviceInfoCollector gathers about the device; getJsonData gives it as one JSON object, each
 * field under its own name (an unset field is left out).
 */
public class DeviceInfo {

    /**
     * Every field is a string, flags such as isRoot included, and goes out as it was set.
     */
    private String serial;
    private String appId;
    private String appName;
    private String appVersion;
    private String deviceType;
    private String fcuuid;
    private String language;
    private String localIp;
    private String networkType;
    private String platform;
    private String resolution;
    private String sdkVersion;
    private String timeZone;
    private String uploadType;
    private String uuid;
    private String osVersion;
    private String mac;
    private String imei;
    private String imsi;
    private String os;
    private String androidId;
    private String isRoot;
    private String isVirtualMachine;
    private String cellInfo;
    private String cpuInfo;
    private String location;
    private String wifiInfo;
    private String otherHardwareInfo;
    private String deviceId;

    /**
     * Setters store the value as given, and a null clears the field from the JSON.
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFcuuid(String fcuuid) {
        this.fcuuid = fcuuid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public void setIsVirtualMachine(String isVirtualMachine) {
        this.isVirtualMachine = isVirtualMachine;
    }

    public void setCellInfo(String cellInfo) {
        this.cellInfo = cellInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public void setOtherHardwareInfo(String otherHardwareInfo) {
        this.otherHardwareInfo = otherHardwareInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getImei() {
        return imei;
    }

    /** The app's version, which the face SDK's requests name the client version. */
    public String getClientVersion() {
        // Not a separate field; it is the same value as appVersion.
        return appVersion;
    }

    /** getJsonData as text. */
    public String toJson() {
        // A new object each call, so setters called later show up in the next call.
        return getJsonData().toString();
    }

    public JSONObject getJsonData() {
        // put with a null value removes the key, which is why unset fields are missing.
        JSONObject json = new JSONObject();
        try {
            json.put("serial", serial);
            json.put("appId", appId);
            json.put("appName", appName);
            json.put("appVersion", appVersion);
            json.put("deviceType", deviceType);
            json.put("fcuuid", fcuuid);
            json.put("language", language);
            json.put("localIp", localIp);
            json.put("networkType", networkType);
            json.put("platform", platform);
            json.put("resolution", resolution);
            json.put("sdkVersion", sdkVersion);
            json.put("timeZone", timeZone);
            json.put("uploadType", uploadType);
            json.put("uuid", uuid);
            json.put("osVersion", osVersion);
            json.put("mac", mac);
            json.put("imei", imei);
            json.put("imsi", imsi);
            json.put("os", os);
            json.put("androidId", androidId);
            json.put("isRoot", isRoot);
            json.put("isVirtualMachine", isVirtualMachine);
            json.put("cellInfo", cellInfo);
            json.put("cpuInfo", cpuInfo);
            json.put("location", location);
            json.put("wifiInfo", wifiInfo);
            json.put("otherHardwareInfo", otherHardwareInfo);
            json.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
