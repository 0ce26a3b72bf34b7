package utils;

import android.util.Log;

public class LogUtil2 {
    private static boolean enabled = true;
    private static int MAX_CHUNK_LENGTH = 2000;

    /**
     * Split String into chunks (at most 500) and log each chunk.
     * <p>
     * Also check if Logging is enabled
     */
    public static void logChunked(String tag, String str) {
        if (enabled) {
            // A null str throws here.
            int strLength = str.length();
            int end = MAX_CHUNK_LENGTH;
            int i = 0;
            // At most 500 chunks of 2000 chars are logged, so anything past 1,000,000 characters
            // is dropped without notice.
            for (int j = 0, nl = 500; j < nl; j++) {
                if (strLength <= end) {
                    // Everything is logged at error level so long output is kept.
                    Log.e(tag, str.substring(i, strLength));
                    return;
                }
                Log.e(tag, str.substring(i, end));
                i = end;
                end = MAX_CHUNK_LENGTH + end;
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        LogUtil2.enabled = enabled;
    }
}
