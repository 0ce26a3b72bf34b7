package com.jd.toplife.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture at a given size.
 */
public class ImageUtils {

    /** Loads url into view, decoded at width x height pixels. */
    public static void loadImage(Context context, ImageView view, String url, int width, int height) {
        // Glide ties the load to context's lifecycle. width and height are pixels.
        Glide.with(context).load(url).override(width, height).into(view);
    }
}
