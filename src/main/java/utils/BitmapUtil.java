/*
 * Encodes an Android Bitmap into an in-memory byte array in the chosen compression format and
 * quality.
 */
package utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    private static String TAG = "BitmapUtil";


    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality runs from 0 to 100, and Bitmap.compress ignores it for lossless PNG.
        bitmap.compress(format, quality, baos);
        return baos.toByteArray();
    }

}
