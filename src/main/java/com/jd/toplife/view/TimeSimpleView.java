/*
 * Counts down to zero and shows the remaining minutes and seconds in two text views, refreshing
 * once per second. setTime records the total and the start time, shows the value at once and
 * schedules the first tick about 900 ms later. Each tick recomputes what remains from elapsed
 * wall-clock time, so delayed ticks do not add up. At or below zero the view shows 00:00, calls
 * the listener and stops. Ticks are removed on detach, and they are skipped once an Activity
 * stored as the context is destroyed.
 */
package com.jd.toplife.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;

public class TimeSimpleView extends LinearLayout {


    private TextView minuteView;
    private TextView secondView;
    private long totalRemainTime;
    private long beginCountDownAtTime;
    /**
     * Updated only by the runnable; reads 0 before the first tick.
     */
    private long currentRemainTime;
    private OnTimeFinishedListener onTimeFinishedListener;

    public interface OnTimeFinishedListener {
        void onTimeFinished();//已结束
    }

    private final Runnable mTimeRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void run() {
            // mContext is set only by the one-argument constructor; a null or non-Activity context
            // passes the check, so the tick still runs.
            if (!(mContext instanceof Activity) || !((Activity) mContext).isDestroyed()) {
                long timeConsumed = System.currentTimeMillis() - beginCountDownAtTime;
                currentRemainTime = totalRemainTime - timeConsumed;
                // Reaching zero ends the chain: the view shows zero, notifies the listener once
                // and posts nothing more.
                if (currentRemainTime <= 0) {
                    updateTimeText(0);
                    if (onTimeFinishedListener != null) {
                        onTimeFinishedListener.onTimeFinished();
                    }
                } else {
                    updateTimeText(currentRemainTime);
                    // A one-second interval matches the seconds field.
                    postDelayed(mTimeRunnable, 1000);
                }
            }
        }
    };
    private Integer customLayoutId = null;
    private Context mContext;

    public TimeSimpleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TimeSimpleView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Reuses the OrderTimeView styleable, so the same otv_customLayout attribute picks the
        // layout here.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OrderTimeView);
        customLayoutId = a.getResourceId(R.styleable.OrderTimeView_otv_customLayout, -1);
        a.recycle();
        init();
    }

    public void init(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if(customLayoutId != null && customLayoutId != -1){
            inflater.inflate(customLayoutId, this);
        }else {
            inflater.inflate(R.layout.order_count_down_simple, this);
        }
        // Minutes go into the view with id time_hour and seconds into time_minus, so custom
        // layouts need both ids.
        minuteView = (TextView)findViewById(R.id.time_hour);
        secondView = (TextView)findViewById(R.id.time_minus);
    }

    public void setTime(long milliSeconds, OnTimeFinishedListener onTimeFinishedListener) {
        totalRemainTime = milliSeconds;
        beginCountDownAtTime = System.currentTimeMillis();
        this.onTimeFinishedListener = onTimeFinishedListener;
        updateTimeText(totalRemainTime);
        // Clears a pending tick so calling setTime again restarts a single chain.
        removeCallbacks(mTimeRunnable);
        postDelayed(mTimeRunnable, 900);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTimeRunnable);

    }

    private void updateTimeText(long milliseconds) {

        // Whole hours are dropped by the modulo, e.g. 3,725,000 ms (1 h 2 min 5 s) shows "02" and
        // "05".
        long minus = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        StringBuilder minusString = new StringBuilder();
        String m = String.valueOf(minus);
        if (m.length() == 1) {
            minusString.append("0");
        }
        minusString.append(m);
        minuteView.setText(minusString.toString());
        // Seconds left within the current minute, rounded down, e.g. 125,400 ms gives 5 seconds
        // and 2 minutes.
        long second = (milliseconds % (1000 * 60 * 60)) % (1000 * 60) / (1000);
        StringBuilder secondSb = new StringBuilder();
        String s = String.valueOf(second);
        if (s.length() == 1) {
            secondSb.append("0");
        }
        secondSb.append(s);
        secondView.setText(secondSb.toString());
    }

    /**
     * Only read by init, which the constructors have already run.
     */
    public void setCustomLayoutId(Integer customLayoutId){
        this.customLayoutId = customLayoutId;
    }

    public long getCurrentRemainTime() {
        return currentRemainTime;
    }
}
