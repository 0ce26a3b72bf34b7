/*
 * Shows the progress of one after-sale service order. start packs the order's id, time, status
 * text, step, numeric state and parent order id into an Intent, and initData reads them back to
 * fill the header and then sends the progress request. The reply reaches onEnd, which parses it
 * into a CsProgressBean and posts it to uiHandler. uiHandler then installs the logistics adapter
 * and may replace the header's service number. The title bar's right button opens an order popup
 * for orderId, built on first use.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.toplife.R;
import com.jd.toplife.adapter.CsLogisticsAdapter;
import com.jd.toplife.api.CsProgressRequest;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CsProgressBean;
import com.jd.toplife.utils.AfsUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.SubListView;
import com.jd.toplife.widget.OrderDetailPopup;

import java.util.HashMap;

/**
 * 售后单详情
 */
public class CSProgressActivity extends BaseActivity implements HttpGroup.FullCallback {

	private CSTitleView titleView;
	private SubListView logisticsList;
	private TextView serviceNumberView;
	private TextView stateView;
	private TextView descView;
	private TextView applyTimeView;
	private View driverLineView;

	private CsProgressBean progressBean;
	private OrderDetailPopup rightMenu;

	private String serviceOrderId;
	private long orderId;
	private int state;
	private String serviceOrderTime;
	private String serviceOrderStatus;
	private String serviceOrderStep;

	/**
	 * Each extra key here must match the key initData reads; renaming one side alone leaves that
	 * field at its default.
	 */
	public static void start(BaseActivity context, String serviceOrderId, String serviceOrderTime, String serviceOrderStatus, String serviceOrderStep, int state, long orderId) {
		Intent intent = new Intent(context, CSProgressActivity.class);
		intent.putExtra("serviceOrderId", serviceOrderId);
		intent.putExtra("serviceOrderTime", serviceOrderTime);
		intent.putExtra("serviceOrderStatus", serviceOrderStatus);
		intent.putExtra("serviceOrderStep", serviceOrderStep);
		intent.putExtra("state", state);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage = "0033";
		setContentView(R.layout.cs_progress_info);
		// initViews must run before initData, because initData writes into the view fields that
		// initViews assigns.
		initViews();
		initData();
	}

	private void initViews() {
		titleView = (CSTitleView) findViewById(R.id.cs_progress_title);
		titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {

			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				// The popup is built on the first tap and then reused, so later taps toggle the
				// same anchored popup instead of stacking new ones.
				if (rightMenu == null) {
					rightMenu = new OrderDetailPopup(CSProgressActivity.this, true, orderId);
				}
				rightMenu.toggleAnchored(titleView.getRightView());
			}
		});
		logisticsList = (SubListView) findViewById(R.id.logistics_lv);
		serviceNumberView = (TextView) findViewById(R.id.service_list_number);
		stateView = (TextView) findViewById(R.id.service_list_state_tv);
		descView = (TextView) findViewById(R.id.service_list_desc_tv);
		driverLineView = findViewById(R.id.cs_progress_driver_line);
		applyTimeView = (TextView) findViewById(R.id.apply_time);
	}

	private void initData() {
		Intent i = getIntent();
		serviceOrderId = i.getStringExtra("serviceOrderId");
		// A missing orderId extra becomes 0. A missing serviceOrderId stays null, and the ""
		// concatenation below shows it as the text "null" instead of throwing.
		orderId = i.getLongExtra("orderId", 0);
		serviceOrderTime = i.getStringExtra("serviceOrderTime");
		serviceOrderStatus = i.getStringExtra("serviceOrderStatus");
		serviceOrderStep = i.getStringExtra("serviceOrderStep");
		state = i.getIntExtra("state", 0);
		serviceNumberView.setText("" + serviceOrderId);
		if (serviceOrderTime != null) {
			applyTimeView.setText(serviceOrderTime);
		}
		// setStatusColor colours the view first, then the status text from the intent fills it.
		AfsUtils.setStatusColor(state, stateView);
		stateView.setText("" + serviceOrderStatus);
		// Only states 40 and 50 show the success text and hide the driver line; every other value,
		// including the default 0, hides the text and shows the line.
		if (state == 40 || state == 50) {
			descView.setText(R.string.cs_progress_success_text);
			descView.setVisibility(View.VISIBLE);
			driverLineView.setVisibility(View.GONE);
		} else {
			descView.setVisibility(View.GONE);
			driverLineView.setVisibility(View.VISIBLE);
		}
		requestProgress();
	}

	public void requestProgress() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serviceOrderId", "" + serviceOrderId);
		params.put("operatorPin", "test");
		params.put("operatorName", "test");
		params.put("operatorDate", AfsUtils.nowDateTime());
		// 1020 is the tag that onEnd expects back as the response message and that uiHandler
		// switches on; all three must stay equal.
		PostRequests.postRequest(this, this, 1, "afterSale/afsMessage", params, false, 1020);
	}

	private void updateView() {
		// The adapter is rebuilt on each reply. The header number is replaced only when the reply
		// carries an id, otherwise the intent's id stays.
		if (progressBean != null) {
			logisticsList.setAdapter(new CsLogisticsAdapter(this, progressBean));
			if (progressBean.getServiceOrderId() != null) {
				serviceNumberView.setText("" + progressBean.getServiceOrderId());
			}
		}
	}

	/**
	 * Created during construction with no Looper argument, so it binds to the thread that builds
	 * the activity and runs handleMessage there.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1020:
					// The field is overwritten even by a null result, but the views are refreshed
					// only for a non-null one.
					progressBean = (CsProgressBean) msg.obj;
					if (progressBean != null) {
						updateView();
					}
					break;

				default:
					break;
			}
		};
	};

	@Override
	public void onReady() {

	}

	@Override
	public void onEnd(DownloadInfo info) {
		int code;
		String requestTag = info.getMessage();
		// A blank tag maps to 0, which falls into the default branch and is ignored; a non-numeric
		// tag makes Integer.parseInt throw.
		if (!StringUtils.isBlank(requestTag)) {
			code = Integer.parseInt(requestTag);
		} else {
			code = 0;
		}
		switch (code) {
			case 1020:
				// The text returned by info.getUrl() is the JSON body here. Parsing happens in
				// this callback, and only the finished bean is handed to uiHandler, so the view
				// changes run on its thread whatever thread delivers onEnd.
				CsProgressRequest request = new CsProgressRequest(this);
				request.parseJson(info.getUrl());
				CsProgressBean progress = request.getProgress();
				Message msg = Message.obtain();
				msg.what = 1020;
				msg.obj = progress;
				uiHandler.sendMessage(msg);
				break;

			default:
				break;
		}

	}

	/**
	 * Nothing is done on failure, so the screen keeps the values taken from the intent extras.
	 */
	@Override
	public void onError(HttpError error) {

	}

}
