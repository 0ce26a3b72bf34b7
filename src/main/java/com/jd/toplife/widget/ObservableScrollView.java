/*
 * Forwards every scroll position change to a single optional listener, along with the new and old
 * offsets.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any earlier listener; null stops notifications.
	 */
	public void setScrollViewListener(OnScrollChangedListener l) {
		this.scrollListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null) {
			// Called after ScrollView has handled the change.
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

}
