/*
 * Adds the error's description and code, the time since this class was loaded and a root check to
 * a report's JSON object; Countly.recordError calls addErrorInfo first.
 */
package logo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class RuntimeInfo {

    /**
     * Taken when the class is first loaded, so run time counts from that moment.
     */
    private static final long startTimestamp = Countly.getUniqueTimestamp();

    static String getRunTime(){
        // Gives milliseconds as a string, e.g. start 1000 and now 4500 give "3500"; both come from
        // the unique clock, so a value can sit a few ms high.
        return Long.toString(Countly.getUniqueTimestamp() - startTimestamp);
    }

    /**
     * Reports "true" if any listed su binary path exists; the result is text, so putNonEmpty keeps
     * "false" too.
     */
    static String isRooted() {
        String[] paths = { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su" };
        for (String path : paths) {
            if (new File(path).exists()) return "true";
        }
        return "false";
    }

    static JSONObject addErrorInfo( ErrorCode errorCode, JSONObject json) {
        putNonEmpty(json,
                "error",errorCode.getDesc(),
                "error_code", errorCode.getErrorCode(),
                "run", getRunTime(),
                "root", isRooted()
        );
        return json;
    }

    static void putNonEmpty(JSONObject json,String... kv){
        try {
            if(kv.length > 0 && kv.length%2==0){
                for(int i = 0;i<kv.length;i+=2){
                    String k = kv[i];
                    String v = kv[i+1];
                    if(v != null && v.length() > 0) {
                        json.put(k, v);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

}
