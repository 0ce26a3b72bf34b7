package logo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

class PermissionUtils {

    static boolean hasWriteExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also counts a process calling in over IPC, not only this
        // app itself.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean hasReadExternalStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
