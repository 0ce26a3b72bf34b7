/*
 * Renders coupon rows for a ListView, reusing row views through a ViewHolder kept in each view's
 * tag. Each row shows the logo and main text, plus the remark and usage description when they are
 * non-empty. A row is enabled or greyed out according to canUse. The tick icon appears only on a
 * usable coupon whose pid equals the selected coupon's pid. Clicks are handled outside the
 * adapter, which reads coupons back through getItem.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.Coupon;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	protected Context context = null;
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	private List<Coupon> coupons;
	/**
	 * May be null, in which case no row gets a tick.
	 */
	private Coupon selectedCoupon;

	public CouponAdapter(@NonNull Context context, @NonNull List<Coupon> coupons, Coupon selectedCoupon) {
		this.context = context;
		this.coupons = coupons;
		this.selectedCoupon = selectedCoupon;
	}

	public Coupon getCouponAt(int position){
		// Returns null only for an empty list; an out-of-range position on a non-empty list still
		// reaches List.get.
		return ListUtil.isEmpty(coupons) ? null : coupons.get(position);
	}

	/**
	 * Binds one coupon to a holder and tags the container with that coupon.
	 */
	protected void setPresenter(ViewHolder holder, Coupon coupon) {
		holder.container.setVisibility(View.VISIBLE);
		holder.container.setTag(coupon);

		holder.logo.setVisibility(View.VISIBLE);
		// For a null coupon the text and icon views keep whatever the recycled row showed before.
		if (coupon == null) return;
		holder.logo.setImageUrl(coupon.logo);//设置logo
		holder.mainText.setText(coupon.info);

		if (TextUtils.isEmpty(coupon.remark)) {
			holder.timeText.setVisibility(View.GONE);
		} else {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(coupon.remark);
		}

		if (TextUtils.isEmpty(coupon.getUseDesc())) {
			holder.useDescText.setVisibility(View.GONE);
		} else {
			holder.useDescText.setVisibility(View.VISIBLE);
			holder.useDescText.setText(coupon.getUseDesc());
		}

		holder.tipIcon.setVisibility(View.VISIBLE);
		// The bitmap is cleared so the icon's drawable from the layout is what appears; its
		// visibility is set again below.
		holder.tipIcon.setImageBitmap(null);
		if (coupon.canUse) {
			holder.container.setEnabled(true);

			holder.logo.setEnable(true);
			holder.mainText.setEnabled(true);
			holder.mainText.setTextColor(context.getResources().getColor(R.color.common_text_color_table));
			holder.timeText.setEnabled(true);
			holder.useDescText.setEnabled(true);

			// For example, a selected pid "A" and a row pid "A" show the tick; an empty selected
			// pid shows none. A usable coupon must have a non-null pid.
			if(selectedCoupon == null || TextUtils.isEmpty(selectedCoupon.pid) || !coupon.pid.equals(selectedCoupon.pid)) {
				holder.tipIcon.setVisibility(View.GONE);
			} else {
				holder.tipIcon.setVisibility(View.VISIBLE);
			}

		} else {
			// An unusable coupon disables the whole row and uses the greyed text colour, and never
			// shows a tick.
			holder.container.setEnabled(false);

			holder.logo.setEnable(false);
			holder.mainText.setEnabled(false);
			holder.mainText.setTextColor(context.getResources().getColor(R.color.common_text_color_not_modify));
			holder.timeText.setEnabled(false);
			holder.useDescText.setEnabled(false);

			holder.tipIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return ListUtil.isEmpty(coupons) ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return getCouponAt(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so row identity does not rely on ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The row is inflated and its views are looked up only for a new view; recycled views take
		// the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_pay_coupon_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.container = (ViewGroup)convertView.findViewById(R.id.jdpay_pay_coupon_layout_common_item);
			viewHolder.logo = (CPImageView)convertView.findViewById(R.id.jdpay_pay_coupon_logo);
			viewHolder.mainText = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_main);

			viewHolder.timeText = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_start_and_end_time);
			viewHolder.useDescText = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_use_desc);

			viewHolder.tipIcon = (ImageView)convertView.findViewById(R.id.jdpay_pay_coupon_img_tip);

			viewHolder.divider = convertView.findViewById(R.id.jdpay_pay_coupon_view_line);
			viewHolder.promoText = (TextView) convertView.findViewById(R.id.jdpay_pay_coupon_txt_promation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Coupon coupon = getCouponAt(position);
		setPresenter(viewHolder, coupon);
		return convertView;
	}

	/**
	 * Holds the row views that getView looks up once per inflated row.
	 */
	public static class ViewHolder {
		public ViewGroup container = null;
		public CPImageView logo = null;
		public TextView mainText = null;

		public TextView timeText = null;
		public TextView useDescText = null;

		public ImageView tipIcon = null;
		public View divider = null;

		public TextView promoText = null;
	}
}
