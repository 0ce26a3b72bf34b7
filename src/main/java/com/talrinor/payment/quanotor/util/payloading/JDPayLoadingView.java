/*
 * Compound view that inflates a layout holding a CircleView and a TextView, and pairs each payment
 * step with a circle state and a message. setStart spins the circle, the setPayOK variants and
 * setPaySuccess run the success animation, and setStop blanks both. When the circle reports its
 * check mark finished, the view forwards that as onFinish(true) to the registered
 * CircleFinishListener.
 */
package com.talrinor.payment.quanotor.util.payloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.util.payloading.callback.CircleFinishListener;
import com.talrinor.payment.quanotor.util.payloading.callback.CloseCallback;

public class JDPayLoadingView extends LinearLayout {
    private Context context;
    private final View contentView;

    private CircleFinishListener finishListener;
    private TextView messageView;
    private CircleView circleView;


    public JDPayLoadingView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // contentView is the view itself.
        contentView = inflater.inflate(R.layout.jdpay_circle_activity, this);
        initViews();
    }

    public JDPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.jdpay_circle_activity, this);
        initViews();
    }

    private void initViews() {
        messageView = (TextView) contentView.findViewById(R.id.tv_show);
        // The layout must hold a CircleView under this id, or the cast fails.
        circleView = (CircleView) findViewById(R.id.img_show);
        //绑定圆环动画完成后接口
        circleView.setCircleListner(new CloseCallback() {
            @Override
            public void onClose() {
                // finishListener must be set before the success animation completes, since it is
                // called without a null check.
                finishListener.onFinish(true);
            }
        });
    }

    public void setCircleFinishListenner(CircleFinishListener listener) {
        this.finishListener = listener;
    }

    public void setHintText(String s) {
        messageView.setText(s);
    }

    public void setPayOK() {
        circleView.showSuccess();
        messageView.setText(R.string.pay_ok);
    }

    public void setPayOK(String s) {//此处可显示订单号，手机号等信息
        circleView.showSuccess();
        messageView.setText(s);
    }

    public void setPaySuccess() {
        circleView.showSuccess();
    }

    public void setStart() {
        circleView.start();
        messageView.setText(R.string.pay_loading);
    }

    public void setStop() {
        circleView.stop();
        messageView.setText("");
    }

}
