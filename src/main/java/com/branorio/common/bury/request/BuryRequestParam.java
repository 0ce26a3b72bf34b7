/*
 * Builds one tracking request from an event part, an account part and a device part, and sends it.
 * initBuryInfo validates a BuryInitParam. It then stores the uuid in the account part and the SDK
 * name and version in the device part, collects device data, and sets the user identifier. Each
 * event method replaces only the event part with a fresh one stamped with the current time. It
 * then serializes the whole object with Gson and hands it to a new BuryDataSender. The device and
 * account parts persist across events, so initialization should run before events are sent.
 */
package com.branorio.common.bury.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.common.bury.net.upload.BuryDataSender;
import com.branorio.common.bury.businessbean.BuryInitParam;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;

import java.util.Date;

/**
 * 设备标识
 * 1.设备信息
 * 2.设备指纹
 * 3.账户信息
 */
public class BuryRequestParam extends BuryBaseParam {

    /**
     * All three parts are created with the object, so the getters return non-null values unless
     * setBuryEventParam is given null.
     */
    private BuryEventParam buryEventParam = new BuryEventParam();

    //商户信息
    private BuryAccountInfoParam buryAccountInfoParam = new BuryAccountInfoParam();

    //设备信息
    private BuryDeviceParam buryDeviceParam = new BuryDeviceParam();

    public BuryRequestParam() {

    }

    public BuryAccountInfoParam getBuryAccountInfoParam() {
        return buryAccountInfoParam;
    }

    public BuryDeviceParam getBuryDeviceParam() {
        return buryDeviceParam;
    }

    public BuryEventParam getBuryEventParam() {
        return buryEventParam;
    }

    /**
     * Resets the event part, stamps it and sets its id, but sends nothing. It returns this so the
     * caller can chain it. Any exception is logged and the object is still returned.
     */
    public BuryRequestParam getBuryInterfaceFailRequestParam(String eventId) {
        //埋点信息
        try {
            setBuryEventParam(new BuryEventParam());
            // createTime is epoch milliseconds written as a decimal string, for example 1500
            // becomes "1500".
            getBuryEventParam().setCreateTime(Long.toString(new Date().getTime()));
            buryEventParam.setEventId(eventId);
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The extra value is stored only when it is non-empty. customBizFlag and customBizInfo are
     * stored only as a pair: if either is empty, neither is set.
     */
    public void initBuryEventCustomBiz(Context context, String eventId, String customBizFlag, String customBizInfo, String buryExtra) {
        setBuryEventParam(new BuryEventParam());
        getBuryEventParam().setCreateTime(Long.toString(new Date().getTime()));
        if (!TextUtils.isEmpty(buryExtra)) {
            buryEventParam.setEventIdExtra(buryExtra);
        }
        if (!TextUtils.isEmpty(customBizFlag) && !TextUtils.isEmpty(customBizInfo)) {
            buryEventParam.setCustomBizFlag(customBizFlag);
            buryEventParam.setCustomBizInfo(customBizInfo);
        }
        buryEventParam.setEventId(eventId);
        // The JSON contains the device and account parts as they are now. A failure in send is
        // caught and logged, so the caller never learns whether sending worked.
        BuryDataSender sender = new BuryDataSender();
        try {
            sender.send(context, new Gson().toJson(this));
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as initBuryEventCustomBiz, but with no custom business fields.
     */
    public void initBuryEventParamData(Context context, String eventId, String eventIdExtra) {

        setBuryEventParam(new BuryEventParam());
        getBuryEventParam().setCreateTime(Long.toString(new Date().getTime()));
        if (!TextUtils.isEmpty(eventIdExtra)) {
            buryEventParam.setEventIdExtra(eventIdExtra);
        }
        buryEventParam.setEventId(eventId);
        BuryDataSender sender = new BuryDataSender();
        try {
            sender.send(context, new Gson().toJson(this));
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置埋点唯一标识 UUID
     */
    public void initBuryInfo(Context context, BuryInitParam param) {
        // The checks run in order. The first one that fails logs and returns before any state
        // changes, so a partly valid param leaves the object untouched.
        if (context == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "context is null");
            return;
        }
        if (param == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "param is null");
            return;
        }
        if (TextUtils.isEmpty(param.sdkName)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "param.sdkName is null");
            return;
        }
        if (TextUtils.isEmpty(param.sdkVersion)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "param.sdkVersion is null");
            return;
        }
        if (TextUtils.isEmpty(param.userIdIdentifer)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "param.userIdIdentifer is null");
            return;
        }
        if (TextUtils.isEmpty(param.uuid)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "param.UUID is null");
            return;
        }
        if (TextUtils.isEmpty(param.userIdIdentifer)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPayBurySDK, "buryData is null");
            return;
        }
        // This step stores the uuid, the SDK name and version, and the collected device data. The
        // user identifier is set only after it.
        initDeviceInfo(context, param.uuid, param.sdkName, param.sdkVersion);
        setUserIdIdentifer(param.userIdIdentifer);
    }

    /**
     * Fills the device part in place. The null check matters only if the field has been changed
     * elsewhere, because it is initialized when declared.
     */
    public void initDeviceInfo(Context context) {
        if (context == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "context is null");
            return;
        }
        if (buryDeviceParam == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "buryDeviceParam is null");
            return;
        }
        buryDeviceParam.initDeviceInfo(context);
    }

    /**
     * Every argument is validated before any setter runs. An empty uuid, sdkName or sdkVersion
     * therefore leaves both the account and the device parts unchanged.
     */
    public void initDeviceInfo(Context context, String uuid, String sdkName, String sdkVersion) {
        if (context == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "context is null");
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "uuid is null");
            return;
        }
        if (TextUtils.isEmpty(sdkName)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "sdkName is null");
            return;
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "sdkVersion is null");
            return;
        }
        // Each setter checks for empty input again. The calls come before device collection, so
        // the identity fields are set even though collection overwrites only the device fields.
        setUUID(uuid);
        setSdkName(sdkName);
        setSdkVersion(sdkVersion);
        initDeviceInfo(context);
    }

    /**
     * The request adds no transformation of its own at this level.
     */
    @Override
    protected void onEncrypt() {

    }

    public void setBuryEventParam(BuryEventParam buryEventParam) {
        this.buryEventParam = buryEventParam;
    }

    /**
     * Forwards the value to the account part. Nothing here checks it for empty or null.
     */
    public void setQuickPassDeviceToken(String quickPassDeviceToken) {
        buryAccountInfoParam.setQuickPassDeviceToken(quickPassDeviceToken);
    }

    public void setSdkName(String sdkName) {
        if (TextUtils.isEmpty(sdkName)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "sdkName is null");
            return;
        }
        if (buryDeviceParam == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "buryDeviceParam is null");
            return;
        }
        buryDeviceParam.setSdkName(sdkName);
    }

    public void setSdkVersion(String sdkVersion) {
        if (TextUtils.isEmpty(sdkVersion)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "sdkVersion is null");
            return;
        }
        if (buryDeviceParam == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "buryDeviceParam is null");
            return;
        }
        buryDeviceParam.setSdkVersion(sdkVersion);
    }

    /**
     * Unlike the other setters, an empty uuid is logged at debug level, not error level. Nothing
     * is stored in that case.
     */
    public void setUUID(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            JDPayCommonSDKLog.d(JDPayCommonSDKLog.JDPAY_EXCEPTION, "uuid is null");
            return;
        }
        if (buryAccountInfoParam == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "buryAccountInfoParam is null");
            return;
        }
        buryAccountInfoParam.initUUID(uuid);
    }

    /**
     * An empty value is logged and ignored, so any identifier set earlier is kept.
     */
    public void setUserIdIdentifer(String userIdIdentifer) {
        if (TextUtils.isEmpty(userIdIdentifer)) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "userIdIdentifer is null");
            return;
        }
        if (buryAccountInfoParam == null) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "buryAccountInfoParam is null");
            return;
        }
        buryAccountInfoParam.setUserIdIdentifer(userIdIdentifer);
    }


}
