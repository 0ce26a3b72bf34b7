/*
 * A Glide transformation that crops the largest centred square from an image and draws it as an
 * anti-aliased circle on a square ARGB_8888 bitmap. The bitmap is taken from Glide's pool when one
 * is free. The requested output size is ignored, so the result's side equals the source's shorter
 * side.
 */
package com.jd.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Circle Transformation
 *
 */
public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }



    /**
     * Crop circle.
     *
     * @param pool the pool
     * @param source the source

     * @return the bitmap
     */
    private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        int size = Math.min(source.getWidth(), source.getHeight());

        // The excess is split evenly to centre the square. For example, a 300x200 source gives
        // size 200, x 50 and y 0. When the excess is odd, integer division shifts the square one
        // pixel left or up.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The centre and radius are both half the side, so the circle touches all four edges of
        // result.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }



    /**
     * The class name serves as the cache key, so every instance counts as the same transformation.
     */
    @Override public String getId() {
        return getClass().getName();
    }
}
