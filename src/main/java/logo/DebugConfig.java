package logo;

/**
 * Public and mutable, but Countly reads it only once, when its singleton is created.
 */
public class DebugConfig {
    public static boolean enabled = false;// DEBUG
    /** Debug servers and logs of the fingerprint SDK. */
    public static boolean debug = false;
}
