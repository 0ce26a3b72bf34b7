package com.talrinor.payment.quanotor.core.storage;

import android.content.Context;

import com.talrinor.payment.quanotor.core.CoreConstants;

import java.io.File;

/**
 * Folders the SDK keeps its images in, each ending with a separator: one in the app's external
 * files (falling back to internal when there is none) and one in its internal files.
 */
public class ImagePaths {
    private static final String FOLDER = "jdpay_images";

    public static String getAppImageFolderPath() {
        // Needs CoreConstants.init first; a null context throws here.
        Context context = CoreConstants.sAppContext;
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // files are used then.
        File base = context.getExternalFilesDir(null);
        return folder(base == null ? context.getFilesDir() : base);
    }

    public static String getInternalImageFolderPath() {
        return folder(CoreConstants.sAppContext.getFilesDir());
    }

    private static String folder(File base) {
        File dir = new File(base, FOLDER);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly, e.g.
        // jdpay_images/a.png.
        return dir.getPath() + File.separator;
    }
}
