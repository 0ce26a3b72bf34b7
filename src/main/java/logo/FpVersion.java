/*
 * Reports the SDK version string, which device reports send as fpVersion.
 */
package logo;

/**
 * 全民指纹SDK版本
 *
 */
public class FpVersion {
    public static String getVersion() {
        return "1.9.5";
    }
}
