package info_get.InfoGetSer;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The CPU: its ABI, its core count and the hardware line of /proc/cpuinfo.
 */
public enum CPUGetSer {
    /**
     * The single enum constant makes this a singleton that the JVM creates once, on first use,
     * without extra locking.
     */
    INSTANCE;

    /**
     * Each call builds a new object, so the values are read at call time.
     */
    public JSONObject getInfo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("abi", Build.CPU_ABI);
        // This counts the processors the runtime may use now, which can be fewer than the device
        // has and can change between calls.
        json.put("cores", Runtime.getRuntime().availableProcessors());
        json.put("hardware", readHardware());
        return json;
    }

    /**
     * Takes the first "Hardware" line with a colon; "Hardware\t: abc" gives "abc". Falls back to
     * Build.HARDWARE when the file cannot be read or has no such line.
     */
    private String readHardware() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // no cpuinfo to read
        }
        return Build.HARDWARE;
    }
}
