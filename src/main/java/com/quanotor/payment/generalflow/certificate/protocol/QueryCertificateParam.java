/*
 * Describes a certificate query: the channel and certificate list to ask about, plus device and
 * client details. Every device field is filled from SdkEnvironment by its initializer when an
 * instance is built, so the values are a snapshot taken at construction.
 * SdkEnvironment.sAppContext must already be set by then, since several initializers call methods
 * on it and would fail with a NullPointerException on a null context.
 */
package com.quanotor.payment.generalflow.certificate.protocol;

import com.branorio.network.protocol.RequestParam;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.certificate.entity.BaseCertificateBean;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.widget.NetworkTypeUtil;

import java.io.Serializable;
import java.util.List;

public class QueryCertificateParam extends RequestParam implements Serializable {

    /*请求的appsource
    * 默认写jrsdk
    */
    public String appSource = "jrsdk";

    public String channel;
    public List<BaseCertificateBean> certificateInfo;

    //机型

    public String deviceType = SdkEnvironment.getProductModel();

    //手机IP地址

    public String localIP = SdkEnvironment.localIP;

    //手机Mac地址

    public String macAddress = SdkEnvironment.getMacAddress();

    //DeivceID，设备标识码

    public String deviceId = SdkEnvironment.getDeviceId();

    public String osPlatform = "android";

    public String sdkClientName = "android";

    //手机os的版本

    public String osVersion = SdkEnvironment.getOSVersion();

    //客户端版本

    public String clientVersion = SdkEnvironment.getVersionName();

    //通讯协议版本

    public String protocalVersion = "1.0.0";
    //内部版本号

    public String sdkVersion = getSdkVersion();

    /**
     * Reads the same resource string as getSdkVersion, so sdkVersion and sdkAppVersion always hold
     * equal values.
     */
    public String sdkAppVersion = SdkEnvironment.sAppContext.getString(R.string.general_version_internal);
    //分辨率，x*y：如1080*1920

    public String resolution = SdkEnvironment.screenWidth + "*" + SdkEnvironment.screenHeight;
    //网络类型

    public String networkType = NetworkTypeUtil.getNetworkType(SdkEnvironment.sAppContext);
    //Sim卡IMSI

    public String sdkSimSerialNo = SdkEnvironment.getIMSI();
    //传输机密加密标识

    public String sdkInternalSign = null;//可为空

    //Sim卡序列号
    public String serialNumber = SdkEnvironment.serialNumber;

    public String getSdkVersion() {
        return SdkEnvironment.sAppContext.getResources().getString(R.string.general_version_internal);
    }

    @Override
    protected void onEncrypt() {

    }
}
