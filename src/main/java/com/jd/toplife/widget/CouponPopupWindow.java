/*
 * Shows a full-screen popup that lists coupons through CouponAdapter, or a single message when the
 * list is null or empty. The constructor builds the view, sets the popup flags and binds the views
 * once, so the coupon list is fixed for the life of the window. toggle shows the popup at the
 * bottom of a parent view with a two-stage slide, or dismisses it if it is already showing.
 * Tapping a row either expands or collapses the adapter's unavailable section or opens a goods
 * list for that coupon, depending on the coupon's app type.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.CouponAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CouponPopupWindow extends PopupWindow {

	private BaseActivity activity;
	private LayoutInflater inflater;

	ListView couponList;
	/**
	 * Stays null when there are no coupons, so the row click handler checks it before use.
	 */
	CouponAdapter adapter;
	private View contentView;

	private TextView titleText;
	private TextView emptyText;
	private ImageView closeButton;

	/**
	 * Kept as the caller passed it and read once in initViews to choose between the list and the
	 * empty message.
	 */
	ArrayList<CouponBean> coupons;

	private String emptyMessage;

	public CouponPopupWindow(BaseActivity activity, ArrayList<CouponBean> coupons, String emptyMessage) {
		this.activity = activity;
		this.coupons = coupons;
		this.emptyMessage = emptyMessage;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 下拉层
		contentView = inflater.inflate(R.layout.coupon_popwindow_layout, null);
		setContentView(contentView);
		// 下拉层大小
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);

		setFocusable(true);
		setOutsideTouchable(true);

		// 刷新状态
		update(); 

		// A non-null background is what lets a PopupWindow react to outside touches and the back
		// key on older Android versions, so setOutsideTouchable above depends on it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);

		// Runs after contentView is inflated and set, since every view lookup goes through it.
		initViews();
		initExtras();
	}

	public void toggle(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Started after showAtLocation so the content view is attached to the popup window
			// when it animates.
			startEntryAnimation();
		} else {
			dismiss();
		}
	}

	/**
	 * Slides the content up from its own height to 20 px above its resting place over 500 ms; when
	 * that ends, a second 500 ms animation moves it from -20 back to 0, so the panel overshoots
	 * slightly and then settles.
	 */
	public void startEntryAnimation() {
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				contentView.getHeight(), -20);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation animation1 = new TranslateAnimation(0, 0,
						-20, 0);
				animation1.setDuration(500);
				contentView.startAnimation(animation1);
			}
		});
		contentView.startAnimation(animation);
	}

	private void initExtras() {
	}

	private void initViews() {
		couponList = (ListView) contentView.findViewById(R.id.lv_coupon);
		titleText = (TextView) contentView.findViewById(R.id.title);
		emptyText = (TextView) contentView.findViewById(R.id.nocoupons);
		closeButton = (ImageView) contentView.findViewById(R.id.iv_close_shop_car_pop);

		// Only a non-null, non-empty list gets an adapter; otherwise the title and list are hidden
		// and only the empty text is shown.
		if (coupons != null && coupons.size() > 0) {
			titleText.setVisibility(View.VISIBLE);
			couponList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			adapter = new CouponAdapter(activity, coupons);
			couponList.setAdapter(adapter);
		} else {
			titleText.setVisibility(View.GONE);
			couponList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			// A null or empty emptyMessage falls back to the built-in text.
			if (!TextUtils.isEmpty(emptyMessage)) {
				emptyText.setText(emptyMessage);
			} else {
				emptyText.setText("暂无购物车商品适用的优惠券");
			}
		}

		couponList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// When the ListView has header views it wraps the adapter in a
				// HeaderViewListAdapter and positions count the headers, so they are subtracted:
				// with one header, a tap at position 3 reads coupon 2.
				int headerCount = 0;
				if(parent.getAdapter() instanceof HeaderViewListAdapter){
					headerCount = ((HeaderViewListAdapter)parent.getAdapter()).getHeadersCount();
				}

				if (adapter != null) {
					CouponBean coupon = adapter.getCoupon(position - headerCount);
					if (coupon != null) {
						// Type 1 rows toggle the unavailable section in place; type 0 rows open
						// the goods list; any other type does nothing.
						if (coupon.getAppCouponType() == 1) {
							adapter.toggleUnavailableExpanded();
						} else if (coupon.getAppCouponType() == 0) {
							// Quota, discount and the upper discount bound are passed as strings;
							// a coupon with no discount info sends zero as that bound.
							GoodsListLauncher.startCouponListWithoutKeyword(activity, 
									String.valueOf(coupon.getBatchId()), 
									String.valueOf(coupon.getCouponStyle()), 
									StringUtils.decimalToString(coupon.getQuota()), 
									StringUtils.decimalToString(coupon.getDiscount()), 
									StringUtils.decimalToString(coupon.getDiscountInfo() == null ? BigDecimal.ZERO : coupon.getDiscountInfo().getHigh()));
						}
					}
				}
			}
		});

		// The close icon only dismisses; nothing else is reset, as the views were bound once in
		// the constructor.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
