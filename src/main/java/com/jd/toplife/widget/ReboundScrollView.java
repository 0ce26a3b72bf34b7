package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past its top or bottom by half the finger's way, and
 * springs back when let go.
 */
public class ReboundScrollView extends ScrollView {

    private static final int REBOUND_MS = 300;

    private View content;
    /**
     * Where the content sits when not pulled; refreshed on each layout, and every pull is offset
     * from it.
     */
    private final Rect normal = new Rect();
    private float startY;
    private boolean pulling;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (content != null) {
            normal.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way: a 100 px drag moves the content by 50 px.
                int offset = (int) ((ev.getY() - startY) / 2);
                // A pull only counts in the direction the view can't scroll: down at the top, up
                // at the bottom.
                boolean atTop = !canScrollVertically(-1) && offset > 0;
                boolean atBottom = !canScrollVertically(1) && offset < 0;
                if (atTop || atBottom) {
                    pulling = true;
                    content.layout(normal.left, normal.top + offset, normal.right, normal.bottom + offset);
                    // Returning true keeps the move from the ScrollView, so it doesn't scroll
                    // while the content is pulled.
                    return true;
                }
                // While scrolling normally, the start follows the finger, so a pull is measured
                // only from the moment the edge is reached.
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Animates from the pulled place back to zero while the layout below snaps the
                    // content home, which makes it look like a spring back.
                    TranslateAnimation back = new TranslateAnimation(0, 0, content.getTop() - normal.top, 0);
                    back.setDuration(REBOUND_MS);
                    content.startAnimation(back);
                    content.layout(normal.left, normal.top, normal.right, normal.bottom);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
