package com.weltetia.jdpush_new.util;

import android.os.Build;

public class RomUtil {

    /**
     * @return 设备厂商推送通道：1 小米，2 华为，0 其它
     */
    public static int getDevice() {
        // The check is lower-cased and matches substrings, so any letter case matches. A null
        // manufacturer gives 0.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return 1;
        }
        if (manufacturer.contains("huawei")) {
            return 2;
        }
        return 0;
    }
}
