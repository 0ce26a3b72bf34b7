package com.jd.toplife.widget;

/**
 * 页面滑动监听
 */
public interface OnScrollChangedListener {
	/**
	 * 当ScrollView的滑动时将被调用此方法
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
						 int oldx, int oldy);
}
