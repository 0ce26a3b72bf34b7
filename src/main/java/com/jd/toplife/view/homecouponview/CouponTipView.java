/*
 * Builds a tip popup body from the home_coupon_success layout. It shows a caller-given title and
 * message and hides the image and tips views that the layout carries. The constructor inflates the
 * layout into this view before init runs, so every child lookup finds the inflated views. The
 * close text button dismisses the PopupWindow passed to setWin. The caller supplies that window
 * after constructing the view, and until then a tap does nothing.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class CouponTipView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private String title;
    private String msg;
    private PopupWindow win;

    private TextView tvTitle;
    private TextView content;
    private TextView close;

    public CouponTipView(Context context, String title, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        this.title = title;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_coupon_success, this, true);
        init();
    }

    private void init() {
        // Every lookup here is null-checked, so a layout lacking any of these ids is tolerated and
        // that part is simply skipped.
        View img = findViewById(R.id.couponnewimg);
        if(img != null) {
            img.setVisibility(GONE);
        }
        tvTitle = (TextView) findViewById(R.id.title);
        if(tvTitle != null) {
            tvTitle.setText(title);
        }
        content = (TextView) findViewById(R.id.content);
        if(content != null) {
            content.setText(msg);
        }
        TextView tv = (TextView) findViewById(R.id.tips);
        if(tv != null) {
            tv.setVisibility(GONE);
        }
        close = (TextView) findViewById(R.id.closed_img);
        if(close != null) {
            close.setText("我知道了");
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
