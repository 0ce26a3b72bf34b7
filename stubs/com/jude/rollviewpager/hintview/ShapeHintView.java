// Stands in for com.jude.rollviewpager's ShapeHintView (a carousel library no registry serves): a
// row of dots, the current page's drawn with the focus drawable, the others with the normal one.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;

public abstract class ShapeHintView extends LinearLayout implements HintView {

    private ImageView[] dots = new ImageView[0];
    private Drawable focus;
    private Drawable normal;
    private int current = -1;

    public ShapeHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public abstract Drawable makeFocusDrawable();

    public abstract Drawable makeNormalDrawable();

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        setGravity((gravity == 0 ? Gravity.LEFT : gravity == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL)
                | Gravity.CENTER_VERTICAL);
        focus = makeFocusDrawable();
        normal = makeNormalDrawable();
        dots = new ImageView[length];
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            dots[i] = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, 0, gap, 0);
            dots[i].setImageDrawable(normal);
            addView(dots[i], lp);
        }
        current = -1;
        setCurrent(0);
    }

    @Override
    public void setCurrent(int index) {
        if (index < 0 || index >= dots.length) {
            return;
        }
        if (current >= 0 && current < dots.length) {
            dots[current].setImageDrawable(normal);
        }
        dots[index].setImageDrawable(focus);
        current = index;
    }
}
