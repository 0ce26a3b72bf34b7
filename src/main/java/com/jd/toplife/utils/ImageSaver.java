package com.jd.toplife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Saves a picture that ships with the app (a raw resource) to the phone's gallery.
 */
public class ImageSaver {

    /** Adds the raw image to the gallery and tells the user whether it was saved. */
    public static void saveRawImage(Context context, int rawResId) {
        // decodeStream gives null for data it can't decode, and that is reported as a failure.
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(rawResId));
        // The gallery title is the resource's entry name. insertImage gives null when the gallery
        // refuses the image.
        String uri = bitmap == null ? null : MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                context.getResources().getResourceEntryName(rawResId), null);
        ToastUtils.showAddCartResult(uri != null ? "图片已保存到相册" : "图片保存失败");
    }
}
