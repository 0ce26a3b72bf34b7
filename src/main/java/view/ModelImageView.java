/*
 * Maps taps on an image to hot zones given as percentages. bind supplies the scaling size and the
 * item holding the zones. The down event is claimed unless pass-through is set. On the up event
 * the zones are checked in list order, and the first match goes to the listener with the bound
 * item.
 */
package view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.toplife.bean.FirstPageBean;

import java.util.List;

public class ModelImageView extends AppCompatImageView{
    private boolean passThrough;
    Long lastDownTime;
    List<FirstPageBean.Action> actions;
    private int viewWidth;
    private int viewHeight;
    private FirstPageBean.Item item;
    private RangeClickListener rangeClickListener;

    public void setOnRangeClickListener(RangeClickListener looper) {
        this.rangeClickListener = looper;
    }

    /**
     * bind must run before a tap ends, or actions stays null and nothing is dispatched. Zones
     * scale by these arguments, not by the measured view size.
     */
    public void bind(int viewWidth, int viewHeight, FirstPageBean.Item item) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.actions = item.getAction();
        this.item=item;
    }

    /**
     * Parses the text before the first "%" and divides it by 100, so "12.5%" gives 0.125; null or
     * text without a trailing "%" gives 0.
     */
    private float parsePercent(String src) {
        if (src != null && src.endsWith("%")) {
            return Float.valueOf(Float.parseFloat(src.substring(0, src.indexOf("%"))) / 100);
        } else {
            return 0;
        }
    }


    public ModelImageView(Context context, boolean pass) {
        super(context);
        passThrough = pass;

    }

    public ModelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ModelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
            // Returning false declines the gesture, so the up event never arrives here. Only the
            // constructor that takes a Context and a flag sets this.
            if (passThrough) {
                return false;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long duration = System.currentTimeMillis() - lastDownTime;
            dispatchRangeClick(event);
        }

        return super.onTouchEvent(event);
    }

    private void dispatchRangeClick(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // 区域坐标为百分比，按视图宽高换算；全为 0 时视为整张图可点
        if (actions != null) {
            for (FirstPageBean.Action actionPoint : actions) {
                String percentX = actionPoint.getStartX();
                String percentY = actionPoint.getStartY();
                String percentX1 = actionPoint.getEndX();
                String percentY1 = actionPoint.getEndY();
                int startX = (int) (parsePercent(percentX) * viewWidth);
                int startY = (int) (parsePercent(percentY) * viewHeight);
                int endX = (int) (parsePercent(percentX1) * viewWidth);
                int endY = (int) (parsePercent(percentY1) * viewHeight);
                // This check runs before the bounds test, so an all-zero action earlier in the
                // list wins over any later zone.
                if ((startX + startY + endX + endY) == 0) {
                    rangeClickListener.onRangeClick(this, actionPoint,item);
                    return;
                }
                // Edges are excluded: with bind(1080, 400) and bounds 10%, 20%, 50%, 80%, the zone
                // spans x 108–540 and y 80–320, so a tap at (200, 100) hits but one at x = 108
                // does not.
                if (x > startX && x < endX && y > startY && y < endY) {
                    rangeClickListener.onRangeClick(this, actionPoint,item);
                    return;
                }


            }
        }
    }


    public interface RangeClickListener {
        void onRangeClick(View view, FirstPageBean.Action actionPoint, FirstPageBean.Item item);
    }
}
