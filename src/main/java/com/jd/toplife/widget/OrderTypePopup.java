/*
 * Shows a full-screen order-type filter list over a dimmed backdrop, placed below a view by
 * toggle. The adapter starts with the caller's row highlighted. Tapping a row moves the highlight,
 * maps the row position to an integer type code, passes the row text and code to
 * OrderTypeListener, and dismisses. Tapping the content area outside the list dismisses without
 * reporting anything.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jd.toplife.R;
import com.jd.toplife.adapter.OrderTypeAdapter;

public class OrderTypePopup extends PopupWindow implements OnClickListener,OnItemClickListener{
	private View contentView;
	private Activity activity;
	private LinearLayout contentLayout;
	private LinearLayout backgroundLayout;
	private ListView listView;

	/**
	 * The code reported on item click. It starts at the row-0 code and is not set from the
	 * constructor's selectItem.
	 */
	private int selectedType = 4096;
	private OrderTypeListener listener;
	private OrderTypeAdapter adapter;

	public OrderTypePopup(Activity activity, OrderTypeListener listener, int selectItem){
		this.activity = activity;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_my_order_type, null);

		setContentView(contentView);

		setupList(selectItem);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// An empty BitmapDrawable gives the popup a background so that setOutsideTouchable can
		// dismiss it on an outside touch.
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	private void setupList(int selectItem) {
		listView = (ListView)contentView.findViewById(R.id.lv_pop_my_order);
		backgroundLayout = (LinearLayout)contentView.findViewById(R.id.ll_pop_my_order_bg);
		contentLayout = (LinearLayout)contentView.findViewById(R.id.ll_pop_my_order_content);

		// An alpha of 180 out of 255 keeps the backdrop about 70 percent opaque.
		backgroundLayout.getBackground().setAlpha(180);
		// Taps on the content area dismiss the popup; row taps go to onItemClick instead.
		contentLayout.setOnClickListener(this);

		adapter = new OrderTypeAdapter(activity, selectItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}


	public void toggle(View v){
		if (!this.isShowing()) {
			this.showAsDropDown(v);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_pop_my_order_content:
				this.dismiss();
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		adapter.setSelectedIndex(position);
		// Row positions map to fixed codes: 0→4096, 1→1, 2→128, 3→1024, 4→-1. A position above 4
		// keeps the previous code, so it reports whatever the last pick set.
		switch (position) {
			case 0:
				selectedType = 4096;
				break;
			case 1:
				selectedType = 1;
				break;
			case 2:
				selectedType = 128;
				break;
			case 3:
				selectedType = 1024;
				break;
			case 4:
				selectedType = -1;
				break;

			default:
				break;
		}
		// The adapter's item at the tapped row is cast to String and reported as the label
		// alongside the code.
		String type = (String)adapter.getItem(position);
		if (listener != null) {
			listener.onTypeSelected(type, selectedType);
		}
		this.dismiss();
	}

	public interface OrderTypeListener {
		void onTypeSelected(String typeStr, int type);
	}
}
