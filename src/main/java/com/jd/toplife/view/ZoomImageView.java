/*
 * An image view that sends two-finger touch events to a ScaleGestureDetector built from the
 * listener passed to setListener. While two pointers are down, it asks the parent not to
 * intercept, so scrolling containers do not take the pinch; that request is cleared on ACTION_UP.
 * Until setListener is called the detector is null, and every event goes to the normal ImageView
 * handling.
 */
package com.jd.toplife.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ZoomImageView extends AppCompatImageView {

    public ScaleGestureDetector.OnScaleGestureListener getListener() {
        return scaleListener;
    }

    public void setListener(ScaleGestureDetector.OnScaleGestureListener scaleListener) {
        this.scaleListener = scaleListener;
        // Each call builds a new detector bound to the given listener.
        this.scaleDetector = new ScaleGestureDetector(getContext(),scaleListener);
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleListener;
    private ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //根据触点个数来处理，2指上，就把事件交给ScaleGestureDetector处理.
        if (event.getPointerCount() == 2 && scaleDetector != null) {
            // Stops parents such as scroll views from taking the gesture while it lasts.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // getAction is compared without masking, so secondary-pointer actions fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Two-pointer events go to the detector only and skip the ImageView's own handling.
        if (event.getPointerCount() == 2 && scaleDetector != null) {
            return scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
