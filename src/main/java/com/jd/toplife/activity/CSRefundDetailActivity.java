/*
 * Shows the refund details of an after-sale service order. start passes the order id and service
 * order id, and onCreate binds the views, reads the extras (which fires the request) and then
 * wires the title bar. onEnd parses the reply and posts any CSRefundDetailBean it finds to
 * uiHandler. uiHandler writes the amounts, reason, formatted apply time and status text into the
 * views.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.toplife.R;
import com.jd.toplife.api.CsRefundDetailResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSRefundDetailBean;
import com.jd.toplife.request.AfterSaleRequests;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.OrderDetailPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CSRefundDetailActivity extends BaseActivity implements HttpGroup.FullCallback {

	/** 头部标题栏 */
	private CSTitleView titleView;
	/** 退款金额 */
	private TextView refundAmountView;
	/** 实退金额 */
	private TextView confirmAmountView;
	/** 原因 */
	private TextView reasonView;
	/** 申请时间 */
	private TextView applyTimeView;
	/** 退款状态 */
	private TextView statusView;

	/** 退款周期 */
	private LinearLayout arrivePeriodLayout;

	/** 头部按钮弹出菜单 */
	private OrderDetailPopup rightMenu;
	/** 网络请求的bean */
	private CSRefundDetailBean refundBean;
	/**
	 * getLongExtra returns a primitive that is boxed into this field, so after readIntentExtras it
	 * is never null; a missing extra gives 0. requestRefundDetail relies on this when it calls
	 * toString.
	 */
	private Long orderId = null;
	private String serviceOrderId = null;

	/**
	 * 入口
	 * 
	 * @param context
	 * @param orderId 订单号
	 * @param serviceOrderId 服务单号
	 */
	public static void start(BaseActivity context, Long orderId, String serviceOrderId) {
		Intent intent = new Intent(context, CSRefundDetailActivity.class);
		// The Long is unboxed to pick the long overload of putExtra, so orderId must not be null.
		intent.putExtra("orderId", orderId);
		intent.putExtra("serviceOrderId", serviceOrderId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage = "0034";
		setContentView(R.layout.cs_refund_detail);
		// readIntentExtras needs the views from initViews. It runs before setupTitle, so the popup
		// built later sees the loaded orderId.
		initViews();
		readIntentExtras();
		setupTitle();
	}

	public void initViews() {
		titleView = (CSTitleView) findViewById(R.id.cs_refund_detail_title);
		refundAmountView = (TextView) findViewById(R.id.cs_refund_money);
		confirmAmountView = (TextView) findViewById(R.id.cs_refund_money_confirm);
		reasonView = (TextView) findViewById(R.id.cs_refund_difference_reason_tv);
		applyTimeView = (TextView) findViewById(R.id.cs_refund_apply_time_tv);
		statusView = (TextView) findViewById(R.id.cs_refund_money_status_tv);
		arrivePeriodLayout = (LinearLayout) findViewById(R.id.cs_refund_arrive_period_layout);
	}

	public void readIntentExtras() {
		orderId = getIntent().getLongExtra("orderId", 0);
		serviceOrderId = getIntent().getStringExtra("serviceOrderId");
		// The request starts before setupTitle, but any reply is delivered through uiHandler on the
		// main thread, after onCreate returns.
		requestRefundDetail();
	}

	public void setupTitle() {
		titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {

			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				// Built on first tap and reused; it captures orderId as it is at that moment.
				if (rightMenu == null) {
					rightMenu = new OrderDetailPopup(CSRefundDetailActivity.this, true, orderId);
				}
				rightMenu.toggleAnchored(titleView.getRightView());
			}
		});
	}

	/**
	 * 请求售后退款详情
	 */
	public void requestRefundDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId.toString());
		// serviceOrderId goes into the map as read, so a missing extra is sent as a null value.
		params.put("serviceOrderId", serviceOrderId);
		AfterSaleRequests.requestRefundDetail(this, this, params);
	}

	/**
	 * No msg.what check is made, so every message this handler receives must carry a
	 * CSRefundDetailBean in obj.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			refundBean = (CSRefundDetailBean) msg.obj;
			refundAmountView.setText(refundBean.getRefundAmount() + "");
			confirmAmountView.setText(refundBean.getRefundAmount() + "");
			reasonView.setText(refundBean.getDifamountReasonStr());
			// 格式化时间
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// getRequestDate is read as epoch milliseconds and formatted in the device's default
			// time zone; for example 0 renders as 1970-01-01 00:00:00 only in a UTC zone.
			applyTimeView.setText(ft.format(new Date(refundBean.getRequestDate())));
			statusView.setText(refundBean.getRefundStatusStr());
		};
	};

	@Override
	public void onReady() {

	}

	@Override
	public void onEnd(DownloadInfo info) {
		CsRefundDetailResponse request = new CsRefundDetailResponse();
		request.parseJson(info.getUrl());
		// Only a parsed detail is posted. A reply that yields none leaves the views as the layout
		// defined them.
		if (request.getCsRefundDetail() != null) {
			CSRefundDetailBean b = request.getCsRefundDetail();
			Message msg = uiHandler.obtainMessage();
			msg.obj = b;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(HttpError error) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cs_refund_arrive_period_layout:
				WebViewActivity.start(this, "https://m.shop.example/app/refundPeriod.html", "退款周期说明");
				break;

			default:
				break;
		}
	}

}
