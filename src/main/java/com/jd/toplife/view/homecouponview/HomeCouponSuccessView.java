/*
 * Builds the success popup body from home_coupon_success, the same layout CouponTipView uses, and
 * splits the message at "=======" into content and tips. Its close control is the closed_img view,
 * which dismisses the PopupWindow given to setWin.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class HomeCouponSuccessView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private String msg;
    private PopupWindow win;
    private TextView content;
    private TextView close;
    private TextView tips;

    public HomeCouponSuccessView(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_coupon_success, this, true);
        init();
    }

    private void init() {
        content = (TextView) findViewById(R.id.content);
        tips = (TextView) findViewById(R.id.tips);
        // "Got=======Use today" puts "Got" in content and "Use today" in tips. A message that is
        // exactly "=======" splits to an empty array, so both length guards skip and the layout
        // texts stay.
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
        // This lookup is not null-checked, so the layout must contain closed_img as a TextView.
        close = (TextView) findViewById(R.id.closed_img);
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
