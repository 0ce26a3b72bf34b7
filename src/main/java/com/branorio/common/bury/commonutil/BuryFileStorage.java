/*
 * Reads and writes one text file under the app's external files directory, which holds the
 * serialized backlog. writeFile resolves the directory and empties the file by deleting or
 * creating it. It then writes the data at the file's end, which after that reset is position zero,
 * so each write replaces the whole content. readFile returns the content decoded with the platform
 * default charset, matching how writeToFile encodes it, or null when the file is absent or reading
 * fails.
 */
package com.branorio.common.bury.commonutil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BuryFileStorage {

    /**
     * A fixed name, so every instance works on the same file within the resolved directory.
     */
    private String fileName = "jdpay_common_bury_file.txt";
    /**
     * Holds the path from the last lookup with a Context. It stays null on an instance that never
     * received a Context.
     */
    private String dirPath = null;

    /**
     * 创建文件（已存在则删除，使后续写入覆盖原内容）
     */
    private File createFile(String dirPath, String newFileName) {
        // Only one directory level is created here; a missing parent is left to the mkdirs call in
        // writeToFile.
        makeDir(dirPath);
        File file = null;
        try {
            file = new File(dirPath + "/" + newFileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
        }
        return file;
    }

    /**
     * 创建文件夹
     */
    private static void makeDir(String dirPath) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, e.getMessage());
        }
    }

    /**
     * 写文件方法
     */
    private void writeToFile(String data, String path, String fileName) {
        // After this call the file is either freshly created and empty or deleted. Either way the
        // length read below is zero, so the write lands at the start.
        createFile(path, fileName);
        String setPath = path + "/" + fileName;

        long fileSize = 0;
        RandomAccessFile accessFile = null;
        File file;
        try {
            file = new File(setPath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" makes every write to the file's content reach the storage device
            // synchronously.
            accessFile = new RandomAccessFile(file, "rwd");
            fileSize = file.length();
            accessFile.seek(fileSize);
            accessFile.write(data.getBytes());
            // Closing here and again in finally does no harm, because closing an already closed
            // RandomAccessFile has no effect.
            accessFile.close();
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Error on write File:" + e.getMessage());
        } finally {
            try {
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (IOException e) {
                JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "catch on write File:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得本地存储路径PATH
     */
    private String getStorageDir(Context context) {
        // With no Context the cached path is returned, which is null unless this instance has
        // resolved it before.
        if (context == null) {
            return dirPath;
        }
        try {
            // Passing null asks for the app-specific external files root. If that lookup throws,
            // the exception is logged and the earlier cached value is kept.
            dirPath = context.getExternalFilesDir(null).getPath();
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "ex:" + e.getMessage());
        }
        return dirPath;
    }

    /**
     * 读取文件内容
     */
    public String readFile(Context context) {
        try {
            String filePath = getStorageDir(context) + "/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] bytes = new byte[1024];
                    int n = -1;
                    while ((n = fileInputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, n);
                    }
                    bytes = outputStream.toByteArray();
                    // Decoded with the platform default charset, the same one String.getBytes uses
                    // when the file is written.
                    return new String(bytes);
                } finally {
                    fileInputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "IOException:" + e.getMessage());
        }
        return null;
    }

    /**
     * 写入本地文件
     */
    public void writeFile(Context context, String data) {
        writeToFile(data, getStorageDir(context), fileName);
    }
}
