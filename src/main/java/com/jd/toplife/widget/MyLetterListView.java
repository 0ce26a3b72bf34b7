/*
 * Draws a vertical index bar from CountryActivity.sectionLetters and maps touches on it to
 * letters. Each letter gets a fixed row of one twenty-seventh of the view height.
 * dispatchTouchEvent converts the touch y into a row index and reports the letter in that row
 * whenever the row changes. It stores the index in selectedIndex and redraws so the chosen letter
 * is shown bold. onDraw refills letters from the static list on every draw, and touch handling
 * uses the array from the last draw.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.toplife.activity.CountryActivity;

/**
 * 自定义的右侧触摸索引条
 *
 */
public class MyLetterListView extends View {
	// 显示的字母
	String[] letters;

	// 自定字母的个数
	private int letterCount = 27;
	// OnTouchingLetterChangedListener字母改变触发的事件
	OnTouchingLetterChangedListener listener;
	// 选择的位置
	int selectedIndex = -1;
	// 画笔
	Paint paint = new Paint();
	// 设置是否show
	boolean touching = false;

	// 三个构造函数
	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置背景颜色
		if (touching) {
			canvas.drawColor(Color.WHITE);
		}
		// Rebuilt on every draw, so the bar follows the current contents of the shared list.
		letters = CountryActivity.sectionLetters.toArray(new String[CountryActivity.sectionLetters.size()]);
		if(letters != null && letters.length!=0)
		{
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度

		// Row height ignores the real letter count: a 540 px view gets 20 px rows, and fewer than
		// 27 letters leave empty space at the bottom.
		int singleHeight = height / letterCount;// 获取每一个字母的高度
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#007aff"));
			// 设置字体
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// 设置字体抗锯齿
			paint.setAntiAlias(true);
			paint.setTextSize(28);
			// 选中的状态
			if (i == selectedIndex) {
				paint.setFakeBoldText(true);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(letters[i])/ 2;
			// The bottom of row i is the text baseline, e.g. 20, 40, 60 with 20 px rows.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The reset keeps fake bold from the selected letter off the letters after it; every
			// attribute is set again each pass.
			paint.reset();// 重置画笔
		}
		} 
	}

	// 重写这个方法
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();// 点击y坐标
		final int oldSelect = selectedIndex;
		final OnTouchingLetterChangedListener listener = MyLetterListView.this.listener;
		// For example, y 130 in a 540 px view gives 130 / 540 * 27 = 6.5, truncated to row 6.
		final int c = (int) (y / getHeight() * letterCount);// 点击y坐标所占总高度的比例*letterCount取整数,然后赋值给selectedIndex

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (oldSelect != c) {
				// Rows past the last letter are ignored.
				if (listener != null && c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:

			if (oldSelect != c) {
				if (listener != null && c >= 0 && c < letters.length) {
					listener.onTouchingLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			touching = false;

			// Lifting the finger clears the highlight only; the listener is not notified.
			selectedIndex =  - 1;

			invalidate();
			break;
		}
		// Returning true without calling super consumes every event, so onTouchEvent and any touch
		// listener are never reached from here.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	// 向外公开的方法
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.listener = onTouchingLetterChangedListener;
	}

	// 接口
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
