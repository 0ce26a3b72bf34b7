/*
 * Builds a popup body from home_notwhite whose only behaviour is a close button that dismisses the
 * PopupWindow passed to setWin.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class HomeNotWhiteView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private String msg;
    private PopupWindow win;
    private TextView content;
    private TextView close;

    public HomeNotWhiteView(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_notwhite, this, true);
        init();
    }

    private void init() {
        content = (TextView) findViewById(R.id.content);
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

    /**
     * Call after building the popup. The listener reads this field on each tap, so a later
     * replacement also takes effect.
     */
    public void setWin(PopupWindow win) {
        this.win = win;
    }
}
