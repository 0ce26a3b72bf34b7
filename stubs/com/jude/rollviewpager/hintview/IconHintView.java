// Stands in for com.jude.rollviewpager's IconHintView (a carousel library no registry serves):
// page dots drawn with two drawables, scaled to size px when size > 0.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class IconHintView extends ShapeHintView {

    private final int focusResId;
    private final int normalResId;
    private final int size;

    public IconHintView(Context context, int focusResId, int normalResId, int size) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
        this.size = size;
    }

    @Override
    public Drawable makeFocusDrawable() {
        return sized(getResources().getDrawable(focusResId));
    }

    @Override
    public Drawable makeNormalDrawable() {
        return sized(getResources().getDrawable(normalResId));
    }

    private Drawable sized(Drawable d) {
        if (size <= 0) {
            return d;
        }
        LayerDrawable sized = new LayerDrawable(new Drawable[]{d});
        sized.setLayerSize(0, size, size);
        return sized;
    }
}
