/*
 * Builds a failure popup body from home_coupon_failed and splits the message into a main text and
 * a tip. Its close button dismisses the hosting PopupWindow. Call setWin once the popup exists,
 * because the click listener reads the field only at tap time.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class HomeCouponFaildView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private String msg;
    private PopupWindow win;
    private TextView content;
    private TextView close;
    private TextView tips;

    public HomeCouponFaildView(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_coupon_failed, this, true);
        init();
    }

    private void init() {
        content = (TextView) findViewById(R.id.content);
        tips = (TextView) findViewById(R.id.tips);
        // Text before the first "=======" goes to content and text after it to tips. "A=======B"
        // gives content "A" and tips "B". "A=======" splits to just ["A"], so tips keeps its
        // layout text, and any third part is ignored.
        if(msg != null && msg.contains("=======")) {
            String s[] = msg.split("=======");
            if(s != null) {
                if(s.length > 0) {
                    content.setText(s[0]);
                }
                if(s.length > 1) {
                    tips.setText(s[1]);
                }
            }
        }else{
            content.setText(msg);
        }
        close = (TextView) findViewById(R.id.close);
        if(close != null) {
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (win != null) {
                        win.dismiss();
                    }
                }
            });
        }
    }

    public void setWin(PopupWindow win) {
        this.win = win;
    }
}
