/*
 * Draws three dark dots centred horizontally, two dot widths apart, and moves one light dot across
 * them from left to right in an endless loop. Layout fixes the three positions and resets the
 * moving dot to the left. Each draw then advances the dot and schedules the next redraw itself, so
 * the animation keeps running as long as the view is drawn.
 */
package com.talrinor.payment.quanotor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.payment.quanotor.R;

/***
 * 自定义水平加载view
 */
@SuppressLint("DrawAllocation")
public class CPCustomHorizontalProgressPointView extends View {
    private Bitmap lightBitmap;
    private Bitmap darkBitmap;
    private float centerX;
    private float endX;
    private float currentX = 0;

    private float startX;

    public CPCustomHorizontalProgressPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lightBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.jdpay_custom_loading_point_light);

        darkBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.jdpay_custom_loading_point_dark);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The vertical offset uses integer division: for a view height of 41 and a bitmap height
        // of 10, the dot's top sits at 20 - 5 = 15.
        canvas.drawBitmap(darkBitmap, startX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);
        canvas.drawBitmap(darkBitmap, centerX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);
        canvas.drawBitmap(darkBitmap, endX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);

        // With dot width w and centre c, the light dot visits start, centre and end (c-2w, c,
        // c+2w). Its next step, c+4w, exceeds endX, so it jumps back to the start.
        if (currentX > endX) {
            currentX = startX;
            canvas.drawBitmap(lightBitmap, currentX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);
            // The next frame is scheduled after the pause, so drawing and input stay responsive.
            postInvalidateDelayed(120);
            return;
        } else {
            canvas.drawBitmap(lightBitmap, currentX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);

            // The first dot gets no delay and advances straight away, so it lights only briefly.
            if(currentX == startX) {
                currentX += lightBitmap.getWidth() * 2;
                postInvalidateDelayed(1);
                return;
            }
            currentX += lightBitmap.getWidth() * 2;
        }
        postInvalidateDelayed(60);// 延迟重绘
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For a 300 px wide view and 10 px dots, centerX is 145, startX is 125 and endX is 165.
        centerX = (right - left) / 2 - lightBitmap.getWidth() / 2;
        endX = centerX + lightBitmap.getWidth() * 2;
        startX = centerX - lightBitmap.getWidth() * 2;

        currentX = centerX - lightBitmap.getWidth() * 2;
        super.onLayout(changed, left, top, right, bottom);
    }

}
