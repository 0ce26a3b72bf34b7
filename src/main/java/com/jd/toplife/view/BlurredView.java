package com.jd.toplife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.toplife.utils.BlurUtils;

/**
 * An image shown blurred: the blurred level, 0 (sharp) to 100, sets the blur radius (up to 25).
 */
public class BlurredView extends ImageView {

    private int blurredLevel;
    private Bitmap source;

    public BlurredView(Context context) {
        super(context);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredLevel(int level) {
        // The level is clamped to 0..100, and the current source is redrawn at once.
        blurredLevel = Math.max(0, Math.min(100, level));
        show();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept as the source and drawn through show(), so it can be blurred again
        // when the level changes.
        source = bm;
        show();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable).getBitmap();
            show();
        } else {
            // Drawables that aren't bitmaps are shown as given. Later level changes don't affect
            // them.
            source = null;
            super.setImageDrawable(drawable);
        }
    }

    private void show() {
        if (source == null) {
            return;
        }
        // The radius is level / 4, kept at least 1. For example, 40 gives 10, 100 gives 25 and 2
        // gives 1. Every blur starts from the source, so blurs never stack.
        Bitmap shown = blurredLevel == 0 ? source
                : BlurUtils.blurBitmap(getContext(), source, Math.max(1f, blurredLevel * 25f / 100));
        // super is called so the blurred bitmap doesn't come back through setImageDrawable as the
        // new source.
        super.setImageDrawable(new BitmapDrawable(getResources(), shown));
    }
}
