/*
 * Builds a popup body from home_coupon_sended and shows the given message unchanged in the content
 * view, with no separator handling. The close button dismisses whichever PopupWindow was last
 * passed to setWin. Because the field is read at tap time, setting the window after construction
 * is enough.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class HomeCouponSendedView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private String msg;
    private PopupWindow win;
    private TextView content;
    private TextView close;

    public HomeCouponSendedView(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_coupon_sended, this, true);
        init();
    }

    private void init() {
        content = (TextView) findViewById(R.id.content);
        // content is used without a null check, so the layout must define R.id.content.
        content.setText(msg);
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
