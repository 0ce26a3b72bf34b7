/*
 * ListView that measures its height with no practical limit so it shows every row instead of
 * scrolling.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SubListView extends ListView {
	public SubListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SubListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度以 AT_MOST 和最大尺寸测量，使列表完整展开
		int measureSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

		// MAX_VALUE >> 2 is the largest size that fits next to the two mode bits of a MeasureSpec.
		// The passed height spec is ignored.
		super.onMeasure(widthMeasureSpec, measureSpec);
	}
}
