/*
 * Deletes the contents of the app's cache, external cache, database, preferences and files
 * folders, plus any extra paths, while leaving each folder itself in place. clearAll first stores
 * a key derived from the device in a static field, and each deletion skips entries whose absolute
 * path contains that key. Only clearAll assigns the field, so the exclusion stays in effect for
 * later calls of the single clear methods. Before clearAll runs, no exclusion applies.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import jd.wjlogin_sdk.util.MD5;

/**
 * 清除缓存目录
 */
public class CacheUtils {

    /**
     * 清除应用缓存
     */
    public static void clearCacheDir(Context context) {
        deleteChildren(context.getCacheDir());
    }

    /**
     * 清除应用数据库。
     */
    public static void clearDatabases(Context context) {
        // The path is built from the package name under /data/data rather than taken from a
        // Context getter; shared_prefs below uses the same layout.
        deleteChildren(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    /**
     * 清除应用SharedPreferences缓存。
     */
    public static void clearSharedPrefs(Context context) {
        deleteChildren(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));

    }

    /**
     * 清除内部存储文件目录。
     */
    public static void clearFilesDir(Context context) {
        deleteChildren(context.getFilesDir());

    }

    /**
     * 清除外部缓存。
     */
    public static void clearExternalCache(Context context) {
        // External cache is touched only when storage is mounted with read and write access.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = context.getExternalCacheDir();
            deleteChildren(dir);
        }
    }

    /**
     * 删除指定路径文件夹
     */
    public static void deletePath(String path) {
        deleteChildren(new File(path));
    }

    // 路径中包含此值的文件不删除
    private static String excludePath = "";

    /**
     * 清除应用所有缓存。
     */
    public static void clearAll(Context context, String... pathArr) {
        excludePath = buildDeviceKey(context);
        clearCacheDir(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFilesDir(context);
        if (pathArr != null) {
            for (String path : pathArr) {
                deletePath(path);
            }
        }
    }


    /**
     * Removes only the children of a directory. Subdirectories are emptied first because
     * File.delete fails on a non-empty directory, and a failed delete is ignored. Missing paths
     * and plain files return at once.
     */
    private static void deleteChildren(File file) {
        if (!isValid(file) || file.listFiles() == null) {
            return;
        }
        File[] delFiles = file.listFiles();
        if (delFiles != null) {
            for (File del : delFiles) {
                if (del != null && (TextUtils.isEmpty(excludePath) || !del.getAbsolutePath().contains(excludePath))) {
                    if (isValid(del) && isInside(file, del)) {
                        deleteChildren(del);
                    }
                    del.delete();
                }
            }
        }
    }

    private static boolean isValid(File file) {
        return !(null == file || !file.exists() || !file.isDirectory());
    }

    // 子目录是链接时只删链接本身，不进入它指向的目录
    private static boolean isInside(File dir, File child) {
        try {
            // The child counts as inside only if its canonical path equals the canonical folder
            // joined with its name; an IOException counts as outside, so just the entry itself is
            // deleted.
            return child.getCanonicalFile().equals(new File(dir.getCanonicalFile(), child.getName()));
        } catch (IOException e) {
            return false;
        }
    }

    private static String buildDeviceKey(Context context) {
        String key = "";
        try {
            key = context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : "";
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // If reading ANDROID_ID fails, the key stays empty and the hash covers brand and model
        // only; the hashed string, not the raw id, is what gets matched against paths.
        return MD5.encrypt16(key + Build.BRAND + Build.MODEL);
    }
}
