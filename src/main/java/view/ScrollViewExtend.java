/*
 * Scroll view that stops taking a touch gesture away from its children once the gesture has moved
 * farther sideways than up or down in total.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jd.toplife.widget.ListenedScrollView;

public class  ScrollViewExtend extends ListenedScrollView {

    private float totalX;
    private float totalY;
    private float lastX;
    private float lastY;

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts its totals at zero and records the first touch point.
                totalX = totalY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Distances are summed as absolute values, so back-and-forth motion still counts.
                // For example, moves of (10, 3) then (5, 4) give totals of 15 and 7, so the event
                // is not intercepted. Equal totals go on to the superclass.
                float offsetX = Math.abs(currentX - lastX);
                float offsetY = Math.abs(currentY - lastY);
                totalX += offsetX;
                totalY += offsetY;
                lastX = currentX;
               lastY = currentY;
               // mostly horizontal drag: leave the event to the children
               if (totalX > totalY) {
                   return false;
               }
                break;

        }

        return super.onInterceptTouchEvent(ev);
    }

}
