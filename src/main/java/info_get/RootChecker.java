/*
 * Detects root by looking for an "su" binary in five system directories. The answer is cached in a
 * static field, so the filesystem is probed at most once per process unless the check is repeated.
 */
package info_get;

import java.io.File;

public class RootChecker {

    /**
     * The value -1 means not yet checked, 1 means rooted and 0 means not rooted.
     */
    private static int rootState = -1;

    public static boolean isRooted(){
        if(rootState == 1 ){
            return true;
        }else if(rootState == 0){
            return false;
        }

        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i] + "su");
                if (file != null && file.exists()) {
                    rootState = 1;
                    return true;
                }
            }
        } catch (Exception e) {
        }

        // An exception during probing also caches "not rooted".
        rootState = 0;
        return false;
    }
}
