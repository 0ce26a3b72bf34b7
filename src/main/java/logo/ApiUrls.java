/*
 * Chooses the service base URL once, when the class loads, from the SDK environment and the debug
 * flag, then builds the fixed endpoint URLs from it.
 */
package logo;

import com.jd.sec.LogoManager;

/**
 * API常量类
 */
public class ApiUrls {
    private static String baseUrl;

    static {
        // The IDA environment uses its own hosts, and every other environment value falls to the
        // default hosts. Each has a debug and a release variant.
        switch (LogoManager.environment) {
            case IDA:
                baseUrl = DebugConfig.debug ? "http://ida-debug.fingerprint.example" : "https://ida.fingerprint.example";
                break;
            default:
                baseUrl = DebugConfig.debug ? "http://debug.fingerprint.example" : "https://fingerprint.example";
                break;
        }
        // A non-null toplife.server system property overrides whichever base URL the switch chose.
        if (System.getProperty("toplife.server") != null) {
            baseUrl = System.getProperty("toplife.server");
        }
    }

    /**
     * The endpoint fields are declared after the static block, so textual initialization order
     * sets baseUrl before they concatenate it.
     */
    public static final String eidUrl = baseUrl + "/android/v1/geteid.png";
    public static final String blacklistCheckUrl = baseUrl + "/android/v1/isblacklist.png";
    public static final String dealBlacklistUrl = baseUrl + "/android/v1/dealblacklist.png";
    public static final String errorMsgUrl = baseUrl + "/android/v2/errormsg.png";
    public static final String configUrl = baseUrl + "/android/v1/config.png";
}
