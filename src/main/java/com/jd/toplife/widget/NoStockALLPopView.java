/*
 * Inflates a popup body with two actions. One sends message 9 to the caller's handler, and the
 * other finishes the activity. Any click then dismisses the PopupWindow registered through setwin.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class NoStockALLPopView extends LinearLayout implements
		View.OnClickListener {

	private Activity activity;

	private Handler handler;

	private TextView title;

	private TextView changeAddress;

	private TextView shopcat;

	private PopupWindow win;

	public NoStockALLPopView(Activity activity,
			Handler handler) {
		super(activity);
		LayoutInflater mInflater = LayoutInflater.from(activity);
		// The layout is attached to this LinearLayout, so findViewById in initView can find its
		// views.
		mInflater.inflate(R.layout.no_stock_all_win, this, true);

		this.activity = activity;
		this.handler = handler;
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		changeAddress = (TextView) findViewById(R.id.changeaddress);
		shopcat = (TextView) findViewById(R.id.shoppcat);

		changeAddress.setOnClickListener(this);
		shopcat.setOnClickListener(this);
	}

	/**
	 * true selects the no_stock_back label, and false selects no_stock_back_shopcart.
	 */
	public void setShopcat(boolean isOrderSuc) {
		if (isOrderSuc) {
			shopcat.setText(getResources().getString(
					R.string.no_stock_back));
		} else {
			shopcat.setText(getResources().getString(
					R.string.no_stock_back_shopcart));
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.changeaddress:
			handler.sendEmptyMessage(9);
			break;
		case R.id.shoppcat:
			if (activity != null) {
				activity.finish();
			}
			break;

		default:
			break;
		}
		// Runs after every click, whichever branch was taken, once setwin has supplied the window.
		if (win != null) {
			win.dismiss();
		}
	}

	public void setwin(PopupWindow win) {
		this.win = win;
	}
}
