package view.refreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content view that a pull from its top moves down; past the header height the pull, once
 * let go, refreshes: the content stays down under the drawn header until {@link #finishRefresh()}.
 * The header is a growing circle, or a sun with rays in the sun style.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private MaterialRefreshListener listener;
    private int headerHeight;
    private boolean sunStyle;
    private boolean refreshing;
    private boolean pulling;
    private float startY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (70 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFC8A063);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setSunStyle(boolean sunStyle) {
        this.sunStyle = sunStyle;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the content goes back up. */
    public void finishRefresh() {
        refreshing = false;
        content().animate().translationY(0).setDuration(200).setUpdateListener(a -> invalidate()).start();
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && ev.getY() - startY > touchSlop && !content().canScrollVertically(-1)) {
            pulling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows half the finger's way, at most twice the header's height.
                content().setTranslationY(Math.max(0, Math.min((ev.getY() - startY) / 2, headerHeight * 2)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (content().getTranslationY() >= headerHeight) {
                    refreshing = true;
                    content().animate().translationY(headerHeight).setDuration(200)
                            .setUpdateListener(a -> invalidate()).start();
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    finishRefresh();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0 || content().getTranslationY() <= 0) {
            return;
        }
        float shown = content().getTranslationY();
        float cx = getWidth() / 2f;
        float cy = shown / 2f;
        float r = Math.min(shown, headerHeight) / 5f;
        canvas.drawCircle(cx, cy, r, paint);
        if (sunStyle) {
            for (int i = 0; i < 8; i++) {
                double a = Math.PI / 4 * i;
                canvas.drawLine(cx + (float) Math.cos(a) * r * 1.4f, cy + (float) Math.sin(a) * r * 1.4f,
                        cx + (float) Math.cos(a) * r * 1.9f, cy + (float) Math.sin(a) * r * 1.9f, paint);
            }
        }
    }
}
