/*
 * Holds the external storage root path, read once when the class loads.
 */
package logo;

import android.os.Environment;

/**
 * 外部存储路径
 *
 */
public class StoragePath {
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
