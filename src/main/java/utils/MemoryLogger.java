/*
 * Logs the app's maximum heap size in whole megabytes through LogUtil2.
 */
package utils;

public class MemoryLogger {
    public static void logMaxMemory() {
        long MAXIMUM_HEAP_SIZE_BYTES = Runtime.getRuntime().maxMemory();
        // Dividing by 1048576 (1024 × 1024) truncates, so 268435456 bytes gives 256.
        long MAXIMUM_HEAP_SIZE_MEGABYTES = MAXIMUM_HEAP_SIZE_BYTES / 1048576L;
        LogUtil2.logChunked("OS Max Memory For APP:", Long.toString(MAXIMUM_HEAP_SIZE_MEGABYTES));

    }
}
