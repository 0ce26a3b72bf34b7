package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text box ruled like writing paper: a line under each line of text, down to its bottom.
 */
public class LinedEditText extends EditText {

    private final Paint linePaint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // Enough rules to fill the box even when empty: 200px inside with 40px lines gives 5;
        // longer text gets one per line.
        int lines = Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, lineHeight));
        // getLineBounds returns the first line's baseline; with no lines, one line height below
        // the top padding is used.
        int baseline = getLineCount() > 0 ? getLineBounds(0, null) : getPaddingTop() + lineHeight;
        for (int i = 0; i < lines; i++) {
            // Each rule sits one stroke width plus 2px below its baseline.
            float y = baseline + i * lineHeight + linePaint.getStrokeWidth() + 2;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
        }
        // Rules are drawn first so the text paints over them.
        super.onDraw(canvas);
    }
}
