/*
 * Combines a CircleView and a hint TextView from an inflated layout into one loading widget.
 * setStart, setPayOK, setPaySuccess and setStop drive the circle's start, finish and stop states
 * and set the hint text to match. When the circle's check-mark animation completes, the registered
 * CircleFinishListener receives onFinish(true).
 */
package com.quanotor.payment.generalflow.util.payloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.util.payloading.listener.CircleFinishListener;
import com.quanotor.payment.generalflow.util.payloading.listener.CircleListener;

public class JDPayLoadingView extends LinearLayout {
    private final View rootView;

    private TextView hintView;

    private CircleView circleView;

    private Context context;
    private CircleFinishListener finishListener;

    public JDPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // rootView and this find the same children.
        rootView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_circle_activity, this);

        initViews();
    }

    public JDPayLoadingView(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.jdpay_general_circle_activity, this);

        initViews();
    }

    private void initViews() {
        hintView = (TextView) rootView.findViewById(R.id.tv_show);
        circleView = (CircleView) findViewById(R.id.img_show);
        circleView.setCircleListner(new CircleListener() {

            @Override
            public void onFinish() {
                // finishListener must be set through setCircleFinishListenner before a finish
                // animation completes.
                finishListener.onFinish(true);
            }
        });
    }

    public void setCircleFinishListenner(CircleFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    public void setPayOK() {
        circleView.finish();
        hintView.setText(R.string.general_pay_ok);
    }

    /**
     * Finishes the circle like setPayOK but leaves the current hint text as it is.
     */
    public void setPaySuccess() {
        circleView.finish();
    }

    public void setStart() {
        circleView.start();
        hintView.setText(R.string.general_pay_loading);
    }

    public void setStop() {
        circleView.stop();
        // The stopped circle draws nothing, and clearing the hint leaves the whole widget blank.
        hintView.setText("");
    }

}
