/*
 * Builds the installment-plan screen from the PayData passed in through uiData. It sets the title
 * and back button, shows the recommended channel's remark, and fills the list with a PlanAdapter
 * built from the plan info of the first combination-channel entry that has one. onResume refreshes
 * that adapter so changes made while the screen was hidden are redrawn.
 */
package com.talrinor.payment.quanotor.counter.ui.continuepay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

public class InstallmentFragment extends PayBaseFragment {
	private ListView listView = null;
	private PayData payCounter = null;
	private CPTitleBar titleBar = null;
	private TextView remarkView = null;
	private PlanAdapter adapter;
	private PlanInfo planInfo = null;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jdpay_pay_fenqi_fragment, container, false);
		// Without pay data the fragment returns no view at all, before the title bar is touched.
		payCounter = (PayData)uiData;
		if (payCounter == null) {
			return null;
		} else {
			titleBar = (CPTitleBar)view.findViewById(R.id.jdpay_pay_fenqi_title);//标题栏
			titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_fenqi_title));//设置标题文案
			remarkView = (TextView)view.findViewById(R.id.jdpay_pay_fenqi_baitiao_remark);
			activity.setTitleBar(titleBar);
			// When there is no recommended channel, the view is returned with only the title set:
			// no remark, no back button and no list adapter.
			CombinChannel targetChannel = payCounter.channelInfo.getCommendChannel();
			if (targetChannel !=null) {
				remarkView.setText(targetChannel.remark);
				titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
				titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
				titleBar.setBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						activity.onBackPressed();
					}
				});
				activity.setTitleBar(titleBar);
				listView = (ListView)view.findViewById(R.id.jdpay_pay_fenqi_listview);
				// The title bar has already been installed by this point, yet a missing channel
				// list still returns a null view.
				if (payCounter==null || payCounter.channelInfo == null || payCounter.channelInfo.combinList == null) {
					return null;
				} else {
					//取组合支付列表中第一个带有planInfo的项
					for (CombinChannel item : payCounter.channelInfo.combinList) {
						// If no entry carries plan info, planInfo stays null and the list is left
						// without an adapter.
						if (item.planInfo != null) {
							planInfo = item.planInfo;
							break;
						}
					}
					if (planInfo != null) {
						adapter = new PlanAdapter(activity, planInfo, payCounter);
						listView.setAdapter(adapter);
					}
					return view;
				}
			} else {
				return view;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null when no plan info was found, so there is nothing to refresh.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
