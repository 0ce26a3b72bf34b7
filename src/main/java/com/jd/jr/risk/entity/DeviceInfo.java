/*
 * Holds collected device and app attributes as string fields and turns them into a flat JSON
 * object for upload. Setters fill the fields, and getJsonData copies every field, plus the
 * class-wide fcuuid, into a new JSONObject keyed by the field names. Although the class extends
 * JSONObject, getJsonData builds a separate object instead of filling this one, so the payload
 * comes only from the fields.
 */
package com.jd.jr.risk.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo extends JSONObject implements Serializable {

    /**
     * Every field starts as an empty string, so an attribute that is never set still appears in
     * getJsonData's output, with the value "".
     */
    private String platform="";
    private String sdkVersion="";
    private String appName="";
    private String resolution="";
    private String networkType="";
    private String localIp="";
    private String mac="";
    private String uuid="";
    private String longitude="";
    private String latitude="";
    private String timeZone="";
    private String language="";
    private String osVersion="";
    private String appId="";
    private String appVersion="";
    private String deviceType="";
    /**
     * Static, so one value is shared by all DeviceInfo instances. The instance setter setFcuuid
     * overwrites it for every object, and getJsonData on any instance emits whichever value was
     * written last.
     */
    private static String fcuuid="";
    private String uploadType="";
    private String imei="";
    private String imsi="";
    private String os="";
    private String spHasCert="";
    private String isSupportTouchID="";

    public static String getFcuuid() {
        return fcuuid;
    }

    public void setFcuuid(String fcuuid) {
        DeviceInfo.fcuuid = fcuuid;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Each call creates a fresh JSONObject, so callers can add keys to the result (getDataJson
     * adds "fingerprints") without affecting later calls. If put throws JSONException, the stack
     * trace is printed and the object is returned holding only the keys added before the failure.
     * A field set to null is left out, because org.json's put with a null value removes the key
     * instead of storing it.
     */
    public JSONObject getJsonData(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("platform",platform);
            jsonObject.put("sdkVersion",sdkVersion);
            jsonObject.put("appName",appName);
            jsonObject.put("resolution",resolution);
            jsonObject.put("networkType",networkType);
            jsonObject.put("localIp",localIp);
            jsonObject.put("mac",mac);
            jsonObject.put("uuid",uuid);
            jsonObject.put("longitude",longitude);
            jsonObject.put("latitude",latitude);
            jsonObject.put("timeZone",timeZone);
            jsonObject.put("language",language);
            jsonObject.put("osVersion",osVersion);
            jsonObject.put("appId",appId);
            jsonObject.put("appVersion",appVersion);
            jsonObject.put("deviceType",deviceType);
            jsonObject.put("fcuuid",fcuuid);
            jsonObject.put("uploadType",uploadType);
            jsonObject.put("imei",imei);
            jsonObject.put("imsi",imsi);
            jsonObject.put("os",os);
            jsonObject.put("spHasCert",spHasCert);
            jsonObject.put("isSupportTouchID",isSupportTouchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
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

    public void setSpHasCert(String spHasCert) {
        this.spHasCert = spHasCert;
    }

    public void setIsSupportTouchID(String isSupportTouchID) {
        this.isSupportTouchID = isSupportTouchID;
    }
}
