package com.jd.toplife.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms with a pinch, between the minimum scale and three times its size, about the
 * pinch's focus; each step is told to the scale listener.
 */
public class PhotoView extends ImageView {

    private static final float MAXIMUM_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoom = new Matrix();
    private boolean zoomable = true;
    private float minimumScale = 1f;
    /**
     * Zoom so far, the product of all applied steps; each step clamps it between minimumScale and
     * MAXIMUM_SCALE.
     */
    private float scale = 1f;
    private OnScaleChangeListener scaleListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamp the total, then apply only the ratio that reaches it: at scale 2.5, a step
                // of 1.5 gives target 3 and an applied factor of 1.2.
                float target = Math.max(minimumScale, Math.min(MAXIMUM_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                if (scaleListener != null) {
                    scaleListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off returns the image to its unzoomed drawing at once.
        if (!zoomable) {
            zoom.reset();
            scale = 1f;
            invalidate();
        }
    }

    public float getMinimumScale() {
        return minimumScale;
    }

    /**
     * Not applied to the current scale; it takes effect on the next pinch step.
     */
    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches with two or more pointers go to the scale detector and are consumed;
        // single-finger touches keep ImageView's handling.
        if (zoomable && event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // The zoom matrix is added on top of ImageView's own drawing; save and restore keep it
        // from reaching later drawing on the canvas.
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
