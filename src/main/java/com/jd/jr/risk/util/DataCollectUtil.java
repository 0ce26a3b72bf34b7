package com.jd.jr.risk.util;

import android.content.Context;

import com.jd.jr.risk.entity.DeviceInfo;
import com.jd.jr.risk.manager.DataCollectManager;

/**
 * Gathers the device facts that a risk request carries, through DataCollectManager.
 */
public class DataCollectUtil {

    /**
     * A new collector is made on every call, so nothing is kept between calls.
     */
    public static DeviceInfo initData(Context context) {
        DataCollectManager collector = new DataCollectManager(context);
        DeviceInfo info = new DeviceInfo();
        // These four are read from the collector's fields as they stand; the rest come from its
        // getters.
        info.setPlatform(collector.kPlatformKey);
        info.setOsVersion(collector.kOperationSystemVersionKey);
        info.setDeviceType(collector.kDeviceModelKey);
        info.setUploadType(collector.kUploadTypeKey);
        info.setSdkVersion(collector.getSDKVersion());
        info.setAppId(collector.getAppId());
        info.setAppName(collector.getAppName());
        info.setAppVersion(collector.getClientVersion());
        info.setResolution(collector.getResolution());
        info.setNetworkType(collector.getNetworkType());
        info.setLocalIp(collector.getLocalIPAddress());
        info.setMac(collector.getMacAddress());
        info.setUuid(collector.getRandomUUID());
        info.setLongitude(collector.getLongitude());
        info.setLatitude(collector.getLatitude());
        info.setTimeZone(collector.getTimeZone());
        info.setLanguage(collector.getLanguage());
        info.setFcuuid(collector.getFCUUID());
        info.setImei(collector.getImei());
        info.setImsi(collector.getImsi());
        info.setOs(collector.getOs());
        info.setSpHasCert(collector.getSpHasCert());
        return info;
    }
}
