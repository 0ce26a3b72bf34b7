/*
 * Assembles the full device report as a JSON string. A deviceInfo object gets a timestamp and the
 * SDK version, then display, network, locale, package and hardware fields from the collector
 * classes, and is wrapped in an outer object. Each step has its own try block, so a failing
 * collector loses only its own fields and the later ones still run.
 */
package logo;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 *设备信息管理
 *
 */
public class DeviceInfoManager {


    public static String getDeviceInfoJson(Context context) {
        JSONObject all = new JSONObject();
        JSONObject deviceInfo = new JSONObject();

        // 收集FP版本号和时间戳
        try {
            // The timestamp is in whole seconds. For example, 12345678 ms becomes 12345.
            deviceInfo.put("timestamp", System.currentTimeMillis() / 1000);
            deviceInfo.put("fpVersion", FpVersion.getVersion());
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }

        try {
            DisplayInfoCollector.putDisplayInfo(context, deviceInfo);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }

        try {
            NetworkInfoHelper.populateNetworkInfo(context, deviceInfo);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        try {
            LocaleInfoCollector.putLocaleInfo(context, deviceInfo);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        try {
            PackageInfoCollector.putPackageInfo(context, deviceInfo);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        try {
            HardwareInfoCollector.putHardwareInfo(deviceInfo);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        try {
            // The output has the shape {"deviceInfo":{...}}, holding whichever fields the steps
            // above managed to add.
            all.put("deviceInfo", deviceInfo);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        // Debug builds log the whole report before it is returned.
        if (DebugConfig.debug) {
            Log.i("InfoManager", all.toString());
        }
        return all.toString();
    }

}
