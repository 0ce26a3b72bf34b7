/*
 * Shows the combination channels of a CombinPayConfig as list rows, one row per entry of its
 * combinList. getView inflates a row or reuses a recycled one, caching its child views in a
 * ViewHolder stored as the row's tag, and bindItem then fills that holder from the channel at that
 * position. Rows whose canUse is false are disabled and greyed. Only the row whose pid equals the
 * config's commendChannel shows the tip icon. When that row also has installment plans and the
 * source type is "SOURCE_TYPE_CONTINUE", it shows a tappable installment area that opens
 * InstallmentFragment.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.ui.continuepay.InstallmentFragment;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

public class CombinationAdapter extends BaseAdapter {

	protected Context context = null;
	/**
	 * Casts context to CPActivity on every tap, so any context that can reach a tappable
	 * installment area must be a CPActivity. bindItem attaches this listener only in the continue
	 * case.
	 */
	public View.OnClickListener installmentClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
            ((CPActivity) context).startFragment(new InstallmentFragment());
		}
	};
	/**
	 * Holds both the channel list and the recommended channel id. It is set once in the
	 * constructor and read again on every bind, so later changes to it show up only after
	 * notifyDataSetChanged.
	 */
	private CombinPayConfig payOptionData = null;

	/**
	 * bindItem compares this with "SOURCE_TYPE_CONTINUE" to decide whether the installment area is
	 * shown.
	 */
	private String sourceType;
	
	public CombinationAdapter(Context context, CombinPayConfig payOptionData,
			String sourcetype) {
		this.context = context;
		this.payOptionData = payOptionData;
		this.sourceType = sourcetype;
	}

	/**
	 * Sets colours in both branches, because a recycled row could otherwise keep the colours of
	 * the previous channel it showed. Enabled rows get the table text colour and red promotion
	 * text, and disabled rows get the not-modify colour for both.
	 */
	private void setItemEnabled(ViewHolder holder, boolean enabled) {		
		holder.logo.setEnable(enabled);
		holder.mainText.setEnabled(enabled);
		holder.secondText.setEnabled(enabled);
		holder.tipImage.setEnabled(enabled);
		holder.promotionText.setEnabled(enabled);
		holder.promotionFrame.setEnabled(enabled);
		holder.installmentLayout.setEnabled(enabled);
		holder.installmentText.setEnabled(enabled);
		holder.itemLayout.setEnabled(enabled);
		if (enabled) {
			holder.mainText.setTextColor(context.getResources().getColor(
					R.color.common_text_color_table));
			holder.promotionText.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			holder.mainText
					.setTextColor(context.getResources().getColor(
							R.color.common_text_color_not_modify));
			holder.promotionText.setTextColor(context.getResources().getColor(
					R.color.common_text_color_not_modify));
		}
	}

	/**
	 * Indexes straight into combinList, so pos must lie between 0 and getCount()-1. Returns null
	 * only when there is no config or the list is empty.
	 */
	public CombinChannel getCombination(int pos) {		
		if (payOptionData != null && !ListUtil.isEmpty(payOptionData.combinList)) {
			return payOptionData.combinList.get(pos);
		} else {			
			return null;
		}
	}

	/**
	 * The logo and title are set only when non-empty, so an empty value leaves whatever a recycled
	 * row last showed. The promotion frame and remark are shown or hidden on every bind.
	 */
	protected void bindItem(final ViewHolder holder, CombinChannel ci) {
		if (holder == null || ci == null) {
			return;
		}
		// Without a config or channel list nothing is bound, leaving the row with whatever a recycled
		// view last showed.
		if (payOptionData == null || ListUtil.isEmpty(payOptionData.combinList)) {
			return;
		}
		// 设置enable 或者disable
		setItemEnabled(holder, ci.canUse);
		
		// 设置logo
		if (!TextUtils.isEmpty(ci.logo)) {
			holder.logo.setImageUrl(ci.logo);
		}

		// 设置标题
		if (!TextUtils.isEmpty(ci.desc)) {
			holder.mainText.setText(ci.desc);
		}

		// 设置优惠显示情况
		if (!TextUtils.isEmpty(ci.promotionInfo)) {
			holder.promotionFrame.setVisibility(View.VISIBLE);
			holder.promotionText.setText(ci.promotionInfo);
		} else {
			holder.promotionFrame.setVisibility(View.GONE);
		}

		// 设置描述		
		if (!TextUtils.isEmpty(ci.remark)) {
			holder.secondText.setVisibility(View.VISIBLE);
			holder.secondText.setText(ci.remark);
		} else {
			holder.secondText.setVisibility(View.GONE);
		}

		// 设置tip 和 分期
		if (payOptionData.commendChannel != null && payOptionData.commendChannel.equals(ci.pid)) {
			holder.tipImage.setVisibility(View.VISIBLE);
			holder.tipImage.setImageResource(R.drawable.jdpay_select_icon_blue);			
			if (ci.planInfo == null ){				
				// 不含有planInfo，则不显示任何
				holder.installmentLayout.setVisibility(View.GONE);
				holder.installmentLayout.setOnClickListener(null);
			} else {
				// 含有planInfo，则先检测planInfo 是否是有效的
				PlanInfo planInfo = ci.planInfo;
				List<ChannelInstallment> plans = planInfo.planList;
				// An empty plan list returns here, before the installment area's visibility or
				// listener is touched, so the row keeps the state its recycled view last had.
				if ( ListUtil.isEmpty(plans) ) {
					return;
				} 
				if (!TextUtils.isEmpty(planInfo.defaultPlanId)) {					
					// Every plan whose pid matches sets the text, so the last match wins. If none
					// matches, the earlier text stays.
					for (ChannelInstallment ii : plans) {
						if (ii.pid.equals(planInfo.defaultPlanId)) {
							holder.installmentText.setText(ii.selectInfo);
						}
					}
				}
				// For sources other than continue the area is hidden, but any listener it already
				// had is not cleared here.
				if (sourceType.equals("SOURCE_TYPE_CONTINUE")) {					
					holder.installmentLayout.setVisibility(View.VISIBLE);
					holder.installmentLayout.setOnClickListener(installmentClickListener);
				} else {					
					holder.installmentLayout.setVisibility(View.GONE);
				}
			}
			
		} else {
			holder.tipImage.setVisibility(View.GONE);
			holder.installmentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		// Returning 0 when there is no config or list keeps the ListView empty, so getCombination
		// is never called with an invalid position.
		if (payOptionData != null && !ListUtil.isEmpty(payOptionData.combinList)) {
			return payOptionData.combinList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getCombination(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow a channel when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Looking up the child views only when a row is first inflated lets recycled rows reuse
		// the holder kept in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_pay_combination_by_item, parent,false);
			holder = new ViewHolder();
			holder.logo = (CPImageView) convertView.findViewById(R.id.jdpay_pay_combination_by_logo);
			holder.mainText = (TextView) convertView.findViewById(R.id.jdpay_pay_combination_by_txt_main);
			holder.secondText = (TextView) convertView.findViewById(R.id.jdpay_pay_combination_by_txt_second);
			holder.tipImage = (ImageView) convertView.findViewById(R.id.jdpay_pay_combination_by_img_tip);
			holder.promotionText = (TextView) convertView.findViewById(R.id.jdpay_pay_combination_by_promation);
			holder.promotionFrame = (FrameLayout) convertView.findViewById(R.id.jdpay_pay_combination_by_promation_frame);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.jdpay_pay_combination_by_layout_common_item);
			holder.installmentLayout = (RelativeLayout) convertView.findViewById(R.id.jdpay_pay_combination_by_installment_text_layout);
			holder.installmentText = (TextView) convertView.findViewById(R.id.jdpay_pay_combination_by_installment_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CombinChannel ci = getCombination(position);
		bindItem(holder, ci);
		return convertView;
	}

	public static class ViewHolder {
		public CPImageView logo = null;
		public TextView mainText = null;
		public TextView secondText = null;
		public ImageView tipImage = null;
		public TextView promotionText = null;
		public View installmentLayout = null;
		public TextView installmentText = null;
		public RelativeLayout itemLayout = null;
		public FrameLayout promotionFrame = null;
	}
}
