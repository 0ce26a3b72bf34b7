/*
 * Dispatches taps on an image to rectangular action points whose corners are percentages of a size
 * given by bind. On the up event it tests the action points in list order. The first rectangle
 * containing the touch, or the first action point with all-zero bounds, is reported to the
 * listener with the bound CMS object. Pass-through mode declines gestures at the down event
 * instead.
 */
package view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.toplife.bean.DynamicHomeObj;

import java.util.List;

public class MyImageView extends AppCompatImageView{
    private boolean passThrough;
    Long lastDownTime;
    List<DynamicHomeObj.ActionPoint> actionPoints;
    private int viewWidth;
    private int viewHeight;
    private DynamicHomeObj.DynamicCMS cms;
    private DynamicRangeClickListener rangeClickListener;

    public void setOnRangeClickListener(DynamicRangeClickListener looper) {
        this.rangeClickListener = looper;
    }

    /**
     * The CMS argument must be non-null. A null action-point list makes every tap dispatch
     * nothing.
     */
    public void bind(int viewWidth, int viewHeight, DynamicHomeObj.DynamicCMS cms) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.actionPoints = cms.getActionPoints();
        this.cms = cms;
    }

    /**
     * Text up to the first percent sign becomes a fraction, so "50%" yields 0.5. "50" or null
     * yields 0, so a missing bound falls on the view's top or left edge.
     */
    private float parsePercent(String src) {
        if (src != null && src.endsWith("%")) {
            return Float.valueOf(Float.parseFloat(src.substring(0, src.indexOf("%"))) / 100);
        } else {
            return 0;
        }
    }


    public MyImageView(Context context, boolean pass) {
        super(context);
        passThrough = pass;

    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
            if (passThrough) {
                return false;
            }
            // Claiming the down event is what lets this view receive the matching up event.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long duration = System.currentTimeMillis() - lastDownTime;
            // The range click is dispatched first, and the superclass handling still runs
            // afterwards for the same up event.
            dispatchRangeClick(event);
        }

        return super.onTouchEvent(event);
    }

    private void dispatchRangeClick(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // 区域坐标为百分比，按视图宽高换算；全为 0 时视为整张图可点
        if (actionPoints != null) {
            for (DynamicHomeObj.ActionPoint actionPoint : actionPoints) {
                String percentX = actionPoint.getStartX();
                String percentY = actionPoint.getStartY();
                String percentX1 = actionPoint.getEndX();
                String percentY1 = actionPoint.getEndY();
                int startX = (int) (parsePercent(percentX) * viewWidth);
                int startY = (int) (parsePercent(percentY) * viewHeight);
                int endX = (int) (parsePercent(percentX1) * viewWidth);
                int endY = (int) (parsePercent(percentY1) * viewHeight);
                // With bind(720, 300) and all four bounds "0%" or absent, the sum is 0 and the
                // callback fires wherever the tap lands.
                if ((startX + startY + endX + endY) == 0) {
                    rangeClickListener.onRangeClick(this, actionPoint,cms);
                    return;
                }
                if (x > startX && x < endX && y > startY && y < endY) {
                    rangeClickListener.onRangeClick(this, actionPoint,cms);
                    return;
                }


            }
        }
    }


    public interface DynamicRangeClickListener {
        void onRangeClick(View view, DynamicHomeObj.ActionPoint actionPoint,DynamicHomeObj.DynamicCMS cms);
    }
}
