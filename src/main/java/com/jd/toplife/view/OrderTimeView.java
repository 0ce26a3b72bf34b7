/*
 * Counts down an order deadline and shows the remaining hours and minutes in two text views.
 * setTime records the total and the moment counting began, shows the value immediately and
 * schedules a runnable about a second later. Each run recomputes what remains from the elapsed
 * wall-clock time, updates the text and posts itself again a minute later. Once nothing remains it
 * shows zero and calls the listener, then stops rescheduling. The chain is removed when the view
 * leaves the window, and a run does nothing once an Activity stored as the context is destroyed.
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

public class OrderTimeView extends LinearLayout {


    private TextView hourView;
    private TextView minuteView;
    /**
     * Together with beginCountDownAtTime, gives remaining = total − (now − begin).
     */
    private long totalRemainTime;
    private long beginCountDownAtTime;
    /**
     * Written only by the runnable, so it stays 0 until the first tick after setTime.
     */
    private long currentRemainTime;
    private OnTimeFinishedListener onTimeFinishedListener;

    public interface OnTimeFinishedListener {
        void onTimeFinished();
    }

    private final Runnable mTimeRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void run() {
            // mContext is set only by the one-argument constructor; when it is null or not an
            // Activity the check passes and the tick runs. isDestroyed needs API 17, hence the
            // annotation.
            if (!(mContext instanceof Activity) || !((Activity) mContext).isDestroyed()) {
                // Working from wall-clock elapsed time means late or skipped ticks do not cause
                // drift.
                long timeConsumed = System.currentTimeMillis() - beginCountDownAtTime;
                currentRemainTime = totalRemainTime - timeConsumed;
                // At or past zero the view shows 00 / 00, notifies once and does not post again.
                if (currentRemainTime <= 0) {
                    updateTimeText(0);
                    if (onTimeFinishedListener != null) {
                        onTimeFinishedListener.onTimeFinished();
                    }
                } else {
                    updateTimeText(currentRemainTime);
                    // A one-minute interval fits a display that shows minutes only.
                    postDelayed(mTimeRunnable, 60 * 1000);
                }
            }
        }
    };
    /**
     * Stays null or -1 when no custom layout is given, and init then falls back to the default
     * layout.
     */
    private Integer customLayoutId = null;
    private Context mContext;

    public OrderTimeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OrderTimeView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OrderTimeView);
        // A missing attribute yields -1, which init treats as "use order_count_down".
        customLayoutId = a.getResourceId(R.styleable.OrderTimeView_otv_customLayout, -1);
        a.recycle();
        init();
    }

    public void init(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if(customLayoutId != null && customLayoutId != -1){
            inflater.inflate(customLayoutId, this);
        }else {
            inflater.inflate(R.layout.order_count_down, this);
        }
        hourView = (TextView)findViewById(R.id.time_hour);
        // The layout must contain time_hour and time_minus text views; the custom layout included.
        minuteView = (TextView)findViewById(R.id.time_minus);
    }

    public void setTime(long milliSeconds, OnTimeFinishedListener onTimeFinishedListener) {
        totalRemainTime = milliSeconds;
        beginCountDownAtTime = System.currentTimeMillis();
        this.onTimeFinishedListener = onTimeFinishedListener;
        updateTimeText(totalRemainTime);
        // Removing any pending run first keeps a repeated setTime from starting a second chain.
        removeCallbacks(mTimeRunnable);
        postDelayed(mTimeRunnable, 900);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTimeRunnable);

    }

    /**
     * Hours are the whole hours, padded to two digits; minutes are what is left over. E.g.
     * 7,530,000 ms gives "02" and "05"; 150 hours shows as "150".
     */
    private void updateTimeText(long milliseconds) {
        StringBuilder hourString = new StringBuilder();
        String hour = String.valueOf(milliseconds / (1000 * 60 * 60));
        if (hour.length() == 1)
            hourString.append("0");
        hourString.append(hour);
        hourView.setText(hourString.toString());
        long minus = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        StringBuilder minusString = new StringBuilder();
        String m = String.valueOf(minus);
        if (m.length() == 1) {
            // A zero minute part becomes "01" while any time remains, e.g. 45,000 ms shows "00"
            // and "01", so the view reads zero only when the time is fully up.
            if ("0".equals(m)) {
                if (milliseconds != 0) {
                    m = "1";
                }
            }
            minusString.append("0");
        }
        minusString.append(m);
        minuteView.setText(minusString.toString());
    }

    /**
     * init reads this field, and the constructors have already called init.
     */
    public void setCustomLayoutId(Integer customLayoutId){
        this.customLayoutId = customLayoutId;
    }

    public long getCurrentRemainTime() {
        return currentRemainTime;
    }
}
