/*
 * Builds the login prompt popup body from home_coupon_login, puts the given text into the content
 * view and lets the close button dismiss the PopupWindow set through setWin.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class HomeCouponLoginView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private PopupWindow win;
    private TextView content;
    private TextView close;

    public HomeCouponLoginView(Context context, String text) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_coupon_login, this, true);
        init(text);
    }

    private void init(String text) {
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
        // Unlike close, content is not null-checked, so the layout must contain R.id.content for
        // construction to finish.
        content = (TextView) findViewById(R.id.content);
        content.setText(text);
    }

    /**
     * Call after construction with the hosting popup; while no window is set, the close tap is a
     * no-op.
     */
    public void setWin(PopupWindow win) {
        this.win = win;
    }
}
