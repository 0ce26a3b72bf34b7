package com.jd.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout that pulls its content down over a header. A pull that goes past the header's height
 * times the refresh ratio (on release, or at once with pull-to-refresh) starts the handler's
 * refresh; {@link #refreshComplete()} closes the header again.
 */
public class PtrFrameLayout extends ViewGroup {

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;

    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mPullToRefresh;
    private boolean mKeepHeaderWhenRefresh;
    private boolean mDisableWhenHorizontalMove;
    private boolean mRefreshEnabled = true;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mPassThrough;
    private boolean mRefreshing;
    private int mOffset;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the header, the view shown above the content while it is pulled. */
    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top + mOffset - h, left + mHeaderView.getMeasuredWidth(), top + mOffset);
        }
        if (mContent != null) {
            mContent.layout(left, top + mOffset, left + mContent.getMeasuredWidth(), top + mOffset + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mRefreshEnabled || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                mPassThrough = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPassThrough) {
                    break;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mPassThrough = true;
                        break;
                    }
                    if (dy > mTouchSlop && !mRefreshing && mPtrHandler != null
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        mDragging = true;
                        mLastY = ev.getY();
                    }
                    break;
                }
                moveTo(Math.max(0, mOffset + (int) ((ev.getY() - mLastY) / mResistance)));
                mLastY = ev.getY();
                if (mPullToRefresh && !mRefreshing && mOffset >= refreshOffset()) {
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (!mRefreshing && mOffset >= refreshOffset()) {
                        startRefresh();
                    } else if (!mRefreshing) {
                        animateTo(0, mDurationToClose);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int refreshOffset() {
        return (int) (mHeaderView.getMeasuredHeight() * mRatioOfHeaderHeightToRefresh);
    }

    private void startRefresh() {
        mRefreshing = true;
        animateTo(mKeepHeaderWhenRefresh ? mHeaderView.getMeasuredHeight() : 0, mDurationToClose);
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /** Ends the refresh: the header closes. */
    public void refreshComplete() {
        mRefreshing = false;
        animateTo(0, mDurationToCloseHeader);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void moveTo(int offset) {
        mOffset = offset;
        requestLayout();
    }

    private void animateTo(int offset, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /** How much harder than the finger the content moves: 1.7 moves it 1/1.7 of the finger's way. */
    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** True starts the refresh as soon as the pull passes the threshold, not on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    /** True leaves a move that starts sideways to the content (a pager's swipe, say). */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }
}
