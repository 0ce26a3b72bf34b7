/*
 * Draws a line under each line of text in a TextView, using a colour and width taken from XML
 * attributes or set later. The Paint is built once in initAttributes; onDraw then walks the text
 * layout line by line and draws a horizontal line just below each baseline before the text itself
 * is drawn. The setters change the stored values and invalidate the view so the next draw uses
 * them.
 */
package com.jd.toplife.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

import com.jd.toplife.R;

public class UnderlinedTextView extends AppCompatTextView {

    private Rect bounds;
    private Paint paint;
    /**
     * Used both as the paint's stroke width and as the gap between the baseline and the line.
     */
    private float underlineWidth;

    public UnderlinedTextView(Context context) {
        this(context, null);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        float density = context.getResources().getDisplayMetrics().density;

        // defStyleAttr is passed through so theme styles can supply the underline attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView, defStyleAttr, 0);
        int underlineColor = a.getColor(R.styleable.UnderlinedTextView_utv_underlineColor, Color.BLACK);
        // The width falls back to 2dp, e.g. 6 px at density 3.
        underlineWidth = a.getDimension(R.styleable.UnderlinedTextView_utv_underlineWidth, 2 * density); // 默认线宽2dp

        a.recycle();

        // Reused on every draw instead of allocating a Rect per line.
        bounds = new Rect();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(underlineColor);
        paint.setStrokeWidth(underlineWidth);
    }

    public int getUnderLineColor() {
        return paint.getColor();
    }

    public void setUnderLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public float getUnderlineWidth() {
        return underlineWidth;
    }

    public void setUnderlineWidth(float underlineWidth) {
        this.underlineWidth = underlineWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getLineCount is 0 before layout, so the loop is skipped and the possibly null layout is
        // never touched.
        int lineCount = getLineCount();
        Layout layout = getLayout();

        for (int i = 0; i < lineCount; i++) {
            // Fills bounds for line i and returns that line's baseline y.
            int baseline = getLineBounds(i, bounds);

            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            float startX = layout.getPrimaryHorizontal(lineStart);
            // Takes the x of the last character plus the width of the first, as an estimate of the
            // line's right edge; e.g. startX 0, second char at 20, last char at 180 gives endX
            // 200.
            float endX = layout.getPrimaryHorizontal(lineStart + 1) - startX + layout.getPrimaryHorizontal(lineEnd - 1);
            canvas.drawLine(startX, baseline + underlineWidth, endX, baseline + underlineWidth, paint);
        }
        // Drawn first, so the text paints over the line.
        super.onDraw(canvas);
    }
}
