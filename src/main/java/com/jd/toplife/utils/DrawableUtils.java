package com.jd.toplife.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code for buttons and tags.
 */
public class DrawableUtils {

    /** A rounded rectangle filled with fillColor and edged (1px) with strokeColor; 0 draws no visible edge. */
    public static GradientDrawable createRoundDrawable(int fillColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // radius is in pixels, not dp.
        drawable.setCornerRadius(radius);
        // The stroke is always 1 pixel wide, whatever the radius or fill.
        drawable.setStroke(1, strokeColor);
        return drawable;
    }
}
