/*
 * Builds the main coupon popup body from home_coupon: a ListView of the given coupons, a rules
 * panel, and buttons for claiming and closing. All four clickable views route to this view's
 * onClick. That method toggles between list and rules, dismisses the PopupWindow from setWin, or,
 * for the claim button, records a tracking event and then either notifies the caller's Handler or
 * opens login. The Handler and the window both come from the caller, and the window must be set
 * after construction for the dismiss paths to work.
 */
package com.jd.toplife.view.homecouponview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.HomeCouponAdapter;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeCouponView extends LinearLayout implements View.OnClickListener {

    private ArrayList<CouponBean> couponList = new ArrayList<CouponBean>();
    private Context context;
    private LayoutInflater inflater;
    private ImageView closed_img;
    private TextView rules;
    private TextView getcoupon;
    private TextView rules_close;
    private ListView listView;
    private TextView titleTxt;
    private ScrollView rules_scroll;
    private ImageView touying_iv;
    private PopupWindow win;
    private Handler handler;

    public HomeCouponView(Context context, ArrayList<CouponBean> couponList, Handler handler) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_coupon, this, true);
        this.couponList = couponList;
        this.handler = handler;
        init();
    }

    private void init() {
        closed_img = (ImageView) findViewById(R.id.closed_img);
        titleTxt = (TextView) findViewById(R.id.title);
        // Loads the title font from the app assets on every construction; createFromAsset throws
        // if the file is not at this path.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FelixTitlingMTStd.otf");
        titleTxt.setTypeface(typeface);
        listView = (ListView) findViewById(R.id.listview);
        HomeCouponAdapter adapter = new HomeCouponAdapter(context, couponList);
        listView.setAdapter(adapter);
        rules = (TextView) findViewById(R.id.rules);
        rules.setOnClickListener(this);

        rules_close = (TextView) findViewById(R.id.rules_close);
        rules_close.setOnClickListener(this);
        getcoupon = (TextView) findViewById(R.id.getcoupon);
        getcoupon.setOnClickListener(this);
        closed_img.setOnClickListener(this);
        rules_scroll = (ScrollView) findViewById(R.id.rules_scroll);
        touying_iv = (ImageView) findViewById(R.id.touying_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcoupon:
                MaTracker.trackEventWithFloor("TOPLIFE_1543229553186|4", "", "", (HashMap) null, "", "", "");
                // Both isExistsA2 and isExistsUserInfo must be true for the claim to go ahead.
                // Then message 7 goes to the caller's Handler and the popup closes. Otherwise the
                // login screen opens and the popup stays up.
                if (UserManager.getInstance().isExistsA2() && UserManager.getInstance().isExistsUserInfo()) {
                    handler.sendEmptyMessage(7);
                    if (win != null) {
                        win.dismiss();
                    }
                } else {
                    LoginActivity.start(context);
                }
                break;
            case R.id.rules:
                check_rules(true);
                break;
            case R.id.rules_close:
                check_rules(false);
                break;
            case R.id.closed_img:
                if (win != null) {
                    win.dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setWin(PopupWindow win) {
        this.win = win;
    }

    /**
     * true hides the list, the rules link and touying_iv and shows rules_scroll; false reverses
     * each of these, bringing the list back. The visibility of rules_close itself is not changed
     * here.
     */
    private void check_rules(boolean isShow) {
        listView.setVisibility(isShow ? GONE : VISIBLE);
        rules.setVisibility(isShow ? GONE : VISIBLE);
        rules_scroll.setVisibility(isShow ? VISIBLE : GONE);
        touying_iv.setVisibility(isShow ? GONE : VISIBLE);
    }
}
