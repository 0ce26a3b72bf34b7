/*
 * Vertical LinearLayout that builds one child per adapter item instead of scrolling and recycling
 * like a ListView. Setting an adapter rebuilds the children, and setting a listener attaches a
 * click handler to each existing child that reports the child's index.
 */
package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);
	}

	public LinearLayoutForListView(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
	}

	public interface OnItemClickListener {

		public void onItemClick(View view, int position, BaseAdapter adapter);

	}

	private BaseAdapter adapter;

	private OnItemClickListener listener;

	/**
	 * Runs after every rebuild and every listener change, since rebuilt children are new views
	 * without handlers.
	 */
	private void bindItemClicks() {
		if (adapter == null) { return; }

		for (int i = 0; i < getChildCount(); ++i) {
			final View child = getChildAt(i);
			final int position = i;

			if (listener != null) {
				child.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onItemClick(child, position, adapter);
					}

				});
			}
		}// end of for
	}

	/**
	 * Needs a non-null adapter; each view is created with no convert view and no parent, and later
	 * data changes appear only after this is called again.
	 */
	public void populateViews() {
		removeAllViews();

		int length = adapter.getCount();

		for (int i = 0; i < length; ++i) {
			addView(adapter.getView(i, null, null), i);
		}

		bindItemClicks();
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;

		populateViews();
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;

		bindItemClicks();
	}

}
