/*
 * Shows the cart item count returned by an HTTP request on a badge TextView. onEnd parses the
 * response and posts the count to cartHandler, which sets the badge text, background and
 * visibility, and plays a short bounce if animate was set.
 */
package com.jd.toplife.cart;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过http请求更新购物车上面的数字
 * 
 */
public class CartBadgeUpdater implements HttpGroup.FullCallback {
	/**
	 * Created without a Looper, so it is bound to the thread that constructs the updater, and the
	 * badge changes run there rather than on the callback's thread.
	 */
	Handler cartHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			final int c = (Integer) msg.obj;

			if (badgeView != null) {
				// 1 to 9 use the small background, 10 to 99 the rounded rectangle, and above 99
				// shows "99+"; zero or less hides the badge. For example, 42 shows "42" on the
				// rounded rectangle.
				if (c > 0 && c <= 99) {
					badgeView.setVisibility(View.VISIBLE);
					badgeView.setText("" + c);
					if (c > 9) {
						badgeView
								.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
					} else {
						badgeView
								.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num);
					}

				} else if (c > 99) {
					badgeView.setVisibility(View.VISIBLE);
					badgeView.setText("99+");
					badgeView
							.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);

				} else {
					badgeView.setVisibility(View.GONE);
				}

				// The bounce runs for 500 ms even when the badge was just hidden.
				if (animate) {
					AnimatorSet set = new AnimatorSet();

					ObjectAnimator moveY = ObjectAnimator.ofFloat(badgeView,
							"translationY", 0, 20, -10, 0);
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(badgeView,
							"scaleX", 1.f, 0.3f, 0.8f, 1.f);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(badgeView,
							"scaleY", 1.f, 0.3f, 0.8f, 1.f);
					set.setDuration(500).play(moveY).with(scaleX).with(scaleY);
					set.start();
				}

			}
		};
	};

	private TextView badgeView;
	private boolean animate;

	/**
	 * animate stays false here, so no bounce plays.
	 */
	public CartBadgeUpdater(TextView badgeView) {
		this.badgeView = badgeView;
	}

	public CartBadgeUpdater(TextView badgeView, boolean animate) {
		this.badgeView = badgeView;
		this.animate = animate;
	}

	@Override
	public void onReady() {

	}

	@Override
	public void onEnd(DownloadInfo result) {

		try {
			JSONObject obj = new JSONObject(result.getUrl());
			JSONObject data = null;
			boolean success = false;
			if (!obj.isNull("data")) {
				data = obj.getJSONObject("data");
			}

			if (!obj.isNull("success")) {
				success = obj.getBoolean("success");
			}

			// If success is false or there is no data object, no message is sent and the badge
			// keeps its old value; a missing cartNum posts 0, which hides the badge.
			if (success && data != null) {

				int count = 0;

				if (!data.isNull("cartNum")) {
					count = data.getInt("cartNum");
				}

				Message msg = new Message();
				msg.obj = count;
				msg.what = 0;
				cartHandler.sendMessage(msg);

			}

		} catch (JSONException e) {
			// A malformed response is only printed, and the badge is left unchanged.
			e.printStackTrace();
		}

	}

	@Override
	public void onError(HttpError error) {

	}

}
