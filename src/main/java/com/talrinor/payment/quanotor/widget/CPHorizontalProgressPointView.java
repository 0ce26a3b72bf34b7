/*
 * Draws three light dots centred horizontally and moves one dark dot across them, using the same
 * layout maths as the light-dot variant. Each draw schedules its own next frame. A stop flag halts
 * the loop: while it is set, draw paints nothing and posts no redraw.
 */
package com.talrinor.payment.quanotor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.payment.quanotor.R;

@SuppressLint("DrawAllocation")
public class CPHorizontalProgressPointView extends View {
	private Bitmap lightBitmap;
	private Bitmap darkBitmap;
	private float centerX;
	private float endX;
	private float currentX = 0;

	private float startX;

	private boolean stopped;

	public CPHorizontalProgressPointView(Context context, AttributeSet attrs) {
		super(context, attrs);

		lightBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.jdpay_loading_point_light);
		
		darkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.jdpay_loading_point_dark);
	}
	
	/**
	 * @return the stopped
	 */
	public boolean isStopped() {
		return stopped;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isStopped()) {
			canvas.drawBitmap(lightBitmap, startX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);
			canvas.drawBitmap(lightBitmap, centerX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);
			canvas.drawBitmap(lightBitmap, endX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);

			long delay;
			// The wrap frame does not advance currentX, so the next frame draws the start dot dark
			// again before stepping on. The start dot therefore stays dark for 200 + 150 ms.
			if (currentX > endX) {
				currentX = startX;
				canvas.drawBitmap(darkBitmap, currentX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);
				
				// Waits 200 ms after the wrap and 150 ms after each step before the next frame.
				delay = 200;

			} else {
				canvas.drawBitmap(darkBitmap, currentX, getHeight() / 2 - lightBitmap.getHeight() / 2, null);
				
				currentX += lightBitmap.getWidth() * 2;
				
				delay = 150;
				
			}
			postInvalidateDelayed(delay);// 延时重绘
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		centerX = (right - left) / 2 - lightBitmap.getWidth() / 2;
		endX = centerX + lightBitmap.getWidth() * 2;
		startX = centerX - lightBitmap.getWidth() * 2;

		currentX = centerX - lightBitmap.getWidth() * 2;
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * @param stopped the stopped to set
	 */
	public void setStop(boolean stopped) {
		// Sets the flag without invalidating, so clearing it restarts the animation only once
		// something else redraws the view.
		this.stopped = stopped;
	}

}
