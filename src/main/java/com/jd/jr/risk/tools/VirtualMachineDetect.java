package com.jd.jr.risk.tools;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Scores how much the device looks like an emulator: one point for each of ten signs, so 9 or 10
 * means an emulator.
 */
public enum VirtualMachineDetect {
    /**
     * The single instance; check is called through it.
     */
    INSTANT;

    /**
     * Each file found adds its own point, so these three alone can give 3.
     */
    private static final String[] EMULATOR_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so"};

    /**
     * Returns 0 to 10; it only counts signs and sets no threshold.
     */
    public int check(Context context) {
        int score = 0;
        // Each test line adds at most one point, even when several of its conditions match.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")) score++;
        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) score++;
        if (Build.MANUFACTURER.contains("Genymotion") || Build.MANUFACTURER.equalsIgnoreCase("unknown")) score++;
        if (Build.BRAND.startsWith("generic")) score++;
        if (Build.DEVICE.startsWith("generic")) score++;
        if ("google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk")) score++;
        if ("goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) score++;
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) score++;
        }
        return score;
    }
}
