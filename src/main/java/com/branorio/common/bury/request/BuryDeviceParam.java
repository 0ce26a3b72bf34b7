/*
 * Holds the device section of a tracking payload. initDeviceInfo fills the device fields from the
 * Context, using JDCommonDeviceUtil and Build.MODEL. The owning request sets sdkName and
 * sdkVersion through the setters. onEncrypt, the base class hook, rewrites verifySign and
 * locationCoordinate with StringCipher.transform. Gson serializes this object as a nested field of
 * the request, so private fields travel in the payload too.
 */
package com.branorio.common.bury.request;

import android.content.Context;
import android.os.Build;

import com.branorio.common.bury.commonutil.JDCommonDeviceUtil;
import com.branorio.common.bury.util.StringCipher;

public class BuryDeviceParam extends BuryBaseParam {

    /**
     * None of the shown code changes buryVersion, protocolVersion or system, so every payload
     * carries these fixed defaults.
     */
    private String buryVersion = "1.1.0.0";
    private String protocolVersion = "1.0.0";//协议版本号
    /**
     * 必填
     * 埋点SDK名
     */
    public String sdkName;

    /**
     * 必填
     * 埋点SDK版本号
     */
    public String sdkVersion;
    /**
     * 必填
     * 手机IMSI
     */
    private String imsi;

    /**
     * 必填
     * 手机物理地址
     */
    private String macAddress;

    /**
     * 必填
     * 操作系统
     */
    private String system = "Android";

    /**
     * 必填
     * 操作系统版本
     */
    private String osVersion;

    /**
     * 必填
     * 设备名称
     */
    private String deviceName;

    /**
     * 必填
     * 设备ID
     */
    private String deviceId;

    /**
     * 必填
     * IP
     */
    private String ip;

    /**
     * 非必填
     * 经度，纬度
     */
    private String locationCoordinate;

    /**
     * 必填
     * 运营商
     */
    private String carrier;

    /**
     * 必填
     * 网络类型
     */
    private String netType;

    /**
     * 非必填
     * 唯一标识
     */
    private String tag;

    /**
     * 非必填
     * 验证指纹
     */
    private String verifySign;

    /**
     * 必填
     * app包名
     */
    private String appPackageName;

    /**
     * 非必填
     * 客户端版本
     */
    private String clientVersionName;

    public String getTag() {
        return tag;
    }

    public String getVerifySign() {
        return verifySign;
    }

    /**
     * Each call overwrites every field it sets, so calling it again refreshes the snapshot.
     * appPackageName must be read before clientVersionName, because the version lookup takes the
     * package name as an argument.
     */
    public void initDeviceInfo(Context context) {
        imsi = JDCommonDeviceUtil.getIMSI(context);
        macAddress = JDCommonDeviceUtil.getLocalMacAddress(context);
        osVersion = JDCommonDeviceUtil.getOsVersion();
        deviceId = JDCommonDeviceUtil.getDeviceId(context);
        deviceName = Build.MODEL;
        ip = JDCommonDeviceUtil.getLocalIpAddress();
        carrier = JDCommonDeviceUtil.getOperator(context);
        netType = JDCommonDeviceUtil.getNetType(context);
        locationCoordinate = JDCommonDeviceUtil.LocationCoordinate(context);
        // verifySign starts as a transformed constant. setVerifySign can replace it later, and
        // onEncrypt transforms whatever value is current at that point.
        verifySign = StringCipher.transform("9%58/yz");
        appPackageName = JDCommonDeviceUtil.getAppPackageName(context);
        clientVersionName = JDCommonDeviceUtil.getClientVersionName(context, appPackageName);

    }

    @Override
    protected void onEncrypt() {
        /* 软编码加密 */
        this.verifySign = StringCipher.transform(this.verifySign);
        // Both fields are replaced in place, so each extra call to onEncrypt transforms them one
        // more time.
        this.locationCoordinate = StringCipher.transform(this.locationCoordinate);
    }

    /**
     * sdkName and sdkVersion are public fields, so these setters are not the only way to write
     * them. BuryRequestParam checks for empty values before calling them.
     */
    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVerifySign(String verifySign) {
        this.verifySign = verifySign;
    }
}
