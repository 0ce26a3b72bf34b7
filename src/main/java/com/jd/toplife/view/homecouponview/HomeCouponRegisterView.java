/*
 * Builds the registration popup body from home_coupon_register and splits the given text at
 * "=======" between the tips and content views. The close button dismisses the PopupWindow later
 * passed to setWin, which it reads at tap time.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class HomeCouponRegisterView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private PopupWindow win;
    private TextView content;
    private TextView close;
    private TextView tips;

    public HomeCouponRegisterView(Context context, String text) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_coupon_register, this, true);
        init(text);
    }

    private void init(String text) {
        tips = (TextView) findViewById(R.id.tips);
        content = (TextView) findViewById(R.id.content);
        // The order is the reverse of the failure and success views: the part before the separator
        // goes to tips and the part after it to content. For example, "X=======Y" shows tips "X"
        // and content "Y". Text without the separator, including null, is set on tips unchanged.
        if(text != null && text.contains("=======")) {
            String s[] = text.split("=======");
            if(s != null){
                if(s.length > 0) {
                    tips.setText(s[0]);
                }
                if(s.length > 1) {
                    content.setText(s[1]);
                }
            }
        }else {
            tips.setText(text);
        }
        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (win != null) {
                    win.dismiss();
                }
            }
        });
    }

    public void setWin(PopupWindow win) {
        this.win = win;
    }
}
