/*
 * Inflates the home_testpop layout into itself and does nothing more. No views are looked up, no
 * text is set and no listener is attached, so the layout's defaults show as they stand.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class HomeTestView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private String msg;
    private PopupWindow win;
    private TextView content;
    private TextView close;

    public HomeTestView(Context context) {
        super(context);
        this.context = context;
        this.msg = msg;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_testpop, this, true);
    }
}
