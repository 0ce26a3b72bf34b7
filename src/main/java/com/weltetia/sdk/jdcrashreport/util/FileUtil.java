package com.weltetia.sdk.jdcrashreport.util;

import java.io.File;

public class FileUtil {

    /**
     * 删除文件或目录（含其内容）
     */
    public static boolean delete(File file) {
        // Returns false for null or a path that does not exist.
        if (file == null || !file.exists()) {
            return false;
        }
        // A plain file has no listing. A directory's children go first because only an empty
        // directory can be deleted. The result covers only the top item.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
