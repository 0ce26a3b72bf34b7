/*
 * A Button that rewrites its text size once at construction when FontScaleUtil reports scaled
 * system fonts. It also dims its background to alpha 178 while focused, pressed or selected, and
 * restores 255 otherwise.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.jd.toplife.utils.FontScaleUtil;
import com.jd.toplife.utils.MathUtil;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs){
        super(context, attrs);
        adjustFontSize();
    }

    private void adjustFontSize() {
        if (FontScaleUtil.isFontScaled(getContext())) {
            float textSize = getTextSize();
            float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
            // Dividing pixels by scaledDensity gives sp, so 42 px at scaledDensity 3 becomes 14.
            float size = textSize / fontScale;//像素尺寸换算为sp尺寸
            int maxSize = 0;
            int maxSize2 = 4 ;
            int ajustSize = (int) MathUtil.round(size, maxSize, maxSize2)+maxSize2;
            FontScaleUtil.setTextSize(getContext(), this, ajustSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The first matching state sets alpha 178, about 70 percent opaque, and returns, so the
        // restore to 255 below runs only when no state matches.
        for (int state : getDrawableState()) {
            if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_selected) {
                getBackground().setAlpha(178);
                return;
            }
        }
        getBackground().setAlpha(255);
    }

}
