/*
 * Keeps a sliding window of adapter item views inside the scroll view's single LinearLayout child
 * and shifts that window by one item when a drag reaches an edge. A move at or beyond maxScrollX
 * drops the first child and appends the next adapter item. A move at the left edge drops the last
 * child and prepends an earlier one. currentIndex, offset and viewPositions change together on
 * each shift, so each shift stays in step with the children. Each added view routes clicks back
 * here, and its adapter position is reported to the item listener.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jd.toplife.adapter.SaleGoodsAdapter;

import java.util.HashMap;
import java.util.Map;

public class MyHorizontalScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	private OnItemClickListener itemClickListener;

	private SaleGoodsAdapter adapter;

	/**
	 * Scroll position at or beyond which a drag loads the next item; loadPreviousItem also scrolls
	 * back to it after prepending.
	 */
	private int maxScrollX;

	/**
	 * Adapter position of the most recently appended item; when it equals getCount() - 1 no
	 * further item is loaded.
	 */
	private int currentIndex;

	/**
	 * Subtracted from currentIndex to pick the adapter position that loadPreviousItem prepends.
	 */
	private int visibleCount;

	private LinearLayout container;

	/**
	 * Net count of forward shifts: +1 per appended item, -1 per prepended one, and backward shifts
	 * stop at 0.
	 */
	private int offset;

	private int screenWidth;

	/**
	 * Maps each child added by a shift to its adapter position for onClick; an entry is removed
	 * whenever its view leaves the container.
	 */
	private Map<View, Integer> viewPositions = new HashMap<View, Integer>();

	private OnImageChangeListener imageChangeListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获得屏幕宽度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-read after every measure, so the first child must be a LinearLayout or the cast
		// throws.
		container = (LinearLayout) getChildAt(0);
	}

	protected void loadNextItem() {

		if (currentIndex == adapter.getCount() - 1) {
			return;
		}

		// Resets the scroll to the left edge as the window shifts forward by one item.
		scrollTo(0, 0);
		viewPositions.remove(container.getChildAt(0));
		container.removeViewAt(0);

		// Pre-increment advances currentIndex before the lookup, e.g. currentIndex 3 fetches
		// position 4 and records 4.
		View view = adapter.getView(++currentIndex, null, container);
		view.setOnClickListener(this);
		container.addView(view);
		viewPositions.put(view, currentIndex);

		offset++;

		if (imageChangeListener != null) {
			notifyImageChanged();
		}

	}

	protected void loadPreviousItem() {
		if (offset == 0) {
			return;
		}

		// For example, currentIndex 5 with visibleCount 3 prepends position 2; a negative result
		// leaves the window unchanged.
		int newIndex = currentIndex - visibleCount;

		if (newIndex >= 0) {
			int lastChildIndex = container.getChildCount() - 1;
			viewPositions.remove(container.getChildAt(lastChildIndex));
			container.removeViewAt(lastChildIndex);

			View view = adapter.getView(newIndex, null, container);
			viewPositions.put(view, newIndex);
			container.addView(view, 0);
			view.setOnClickListener(this);

			// Puts the scroll back at the right threshold once the new first item pushes the
			// others right.
			scrollTo(maxScrollX, 0);

			currentIndex--;

			offset--;

			if (imageChangeListener != null) {
				notifyImageChanged();
			}

		}
	}

	/**
	 * Calls imageChangeListener directly, so a listener must be set first; the internal callers
	 * check this.
	 */
	public void notifyImageChanged() {

		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setBackgroundColor(Color.WHITE);
		}

		imageChangeListener.onImageChanged(offset, container.getChildAt(0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only drags test the edges, and the event is still handed to HorizontalScrollView for
		// normal scrolling.
		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:

			int currentX = getScrollX();

			if (currentX >= maxScrollX) {
				loadNextItem();
			}

			if (currentX == 0) {
				loadPreviousItem();
			}

			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// With no item listener set, a click does nothing, not even the background reset.
		if (itemClickListener != null) {

			for (int i = 0; i < container.getChildCount(); i++) {
				container.getChildAt(i).setBackgroundColor(Color.WHITE);
			}

			itemClickListener.onClick(v, viewPositions.get(v));
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnImageChangeListener {
		public void onImageChanged(int offset, View itemView);
	}

	public interface OnItemClickListener {
		public void onClick(View v, int position);
	}

	public void setCurrentImageChangeListener(
			OnImageChangeListener currentImageChangeListener) {
		this.imageChangeListener = currentImageChangeListener;
	}

}
