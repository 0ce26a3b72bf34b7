/*
 * Copies build and hardware identifiers from android.os.Build into a JSON object, and adds the
 * total size of the data partition in megabytes.
 */
package logo;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集硬件信息
 *
 */
public class HardwareInfoCollector {

    static void putHardwareInfo(JSONObject json) {
        String p_model = Build.MODEL;           // 设备型号
        String p_brand = Build.BRAND;            //设备品牌
        String p_device = Build.DEVICE;         //设备代号
        String p_manuf = Build.MANUFACTURER;     //设备厂商
        String p_pid = Build.PRODUCT;            //产品名
        String p_cpuabi = Build.CPU_ABI;      // CPU 指令集
        String hardware = Build.HARDWARE;      //bootloader和Linux Kernel识别的硬件
        String serialno = Build.SERIAL;          // 硬件序列号
        int sdk_version = Build.VERSION.SDK_INT;            //  SDK版本号
        String system_version = Build.VERSION.RELEASE;//系统版本号
        String fingerprint = Build.FINGERPRINT;//设备指纹
        try {
            json.put("p_model", p_model);
            json.put("p_brand",p_brand);
            json.put("p_device",p_device);
            json.put("p_manuf",p_manuf);
            // PRODUCT is stored under p_name and FINGERPRINT under fingerprints, so these JSON
            // keys differ from the Build field names.
            json.put("p_name",p_pid);
            json.put("p_cpuabi",p_cpuabi);
            json.put("hardware",hardware);
            json.put("serialno",serialno);
            json.put("sdk_version",sdk_version);
            json.put("system_version",system_version);
            json.put("fingerprints",fingerprint);
            // Computed last. A StatFs failure throws out of this method after the earlier keys are
            // in place, because only JSONException is caught.
            json.put("romSize",getRomSizeMb());
        } catch (JSONException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get size of storage in MB
     *
     * @throws java.lang.IllegalArgumentException
     */
    public static long getStorageSizeMb(String path) {
        StatFs statFs = new StatFs(path);
        long blocSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        // Multiplies block size by block count, then divides by 1024 twice and truncates. For
        // example, 4096 bytes times 2621440 blocks is 10737418240 bytes, which gives 10240 MB.
        return blocSize * totalBlocks / 1024 / 1024;
    }

    public static long getRomSizeMb() {
        return getStorageSizeMb(Environment.getDataDirectory().getAbsolutePath());
    }
}
