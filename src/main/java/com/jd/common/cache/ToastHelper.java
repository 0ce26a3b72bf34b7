/*
 * Shows one reused custom toast centered on screen. Both showToast overloads post to MyApp's main
 * handler, so the view work runs on that handler's thread whatever thread calls them. The first
 * call inflates toast_hud, sets each part's visibility and keeps the Toast and two views in static
 * fields. Later calls only update the message and icon and show it again, so the background flag
 * and header options count only on the first call.
 */
package com.jd.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.common.app.MyApp;
import com.jd.toplife.R;

public class ToastHelper {
	/**
	 * Created on the first showToastView call and kept for the life of the class.
	 */
	public static Toast toast;
	public static TextView messageToastView;
	public static ImageView iconView;

	/**
	 * 显示ToastView
	 */
	public static void showToast(final String content) {
		MyApp.instance.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				showToastView(MyApp.instance, null, content, null, null, false);
			}
		});

	}


	public static void showToast(final String content,final boolean isBg) {
		MyApp.instance.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				showToastView(MyApp.instance, null, content, null, null,isBg);
			}
		});

	}

	private static void showToastView(Context context, String headString,
			String content, Bitmap head, Bitmap icon,boolean isShowBg) {
		if (toast == null) {
			toast = new Toast(context);
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflate.inflate(R.layout.toast_hud, null);
			// The background is applied only when the view is first built.
			if(isShowBg){
				v.setBackgroundResource(R.drawable.pic_common_toast);
			}
			ImageView imageView = (ImageView) v.findViewById(R.id.ImageView);
			TextView messageView = (TextView) v.findViewById(R.id.message);
			messageToastView = (TextView) v.findViewById(R.id.message_toast);
			iconView = (ImageView) v.findViewById(R.id.icon);

			if (head == null) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setImageBitmap(head);
			}

			if (headString == null) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(headString);
			}

			if (content == null) {
				messageToastView.setVisibility(View.GONE);
			} else {
				messageToastView.setVisibility(View.VISIBLE);
				messageToastView.setText(content);
			}

			if (icon != null) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageBitmap(icon);
			} else {
				iconView.setVisibility(View.GONE);
			}
			toast.setView(v);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// A duration of 0 equals Toast.LENGTH_SHORT.
			toast.setDuration(0);

			toast.show();

		} else {
			// Reuses the stored views; the header image and text keep the state set at creation.
			if (messageToastView != null) {
				if (content == null) {
					messageToastView.setVisibility(View.GONE);
				} else {
					messageToastView.setVisibility(View.VISIBLE);
					messageToastView.setText(content);
				}

				if (icon != null) {
					iconView.setVisibility(View.VISIBLE);
					iconView.setImageBitmap(icon);
				} else {
					iconView.setVisibility(View.GONE);
				}

				if (toast != null) {
					toast.setDuration(0);

					toast.show();
				}
			}

		}
	}
}
