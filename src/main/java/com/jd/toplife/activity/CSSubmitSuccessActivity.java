/*
 * Shown after an after-sale request is submitted. start nests the caller's Bundle in the Intent,
 * and loadTicket reads the CSServiceTicketBean from it, shows the request type and current time,
 * and records the ticket through AfsUtils. The back key, the title's left button and the
 * check-receipt button all launch CSActivity. The back key and the left button also close this
 * screen.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSServiceTicketBean;
import com.jd.toplife.utils.AfsUtils;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.OrderDetailPopup;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 售后提交成功画面
 */
public class CSSubmitSuccessActivity extends BaseActivity {

	private CSTitleView titleView;
	private TextView applyTypeView;
	private TextView applyTimeView;
	private Button checkTicketButton;

	private OrderDetailPopup rightMenu;

	private CSServiceTicketBean ticketBean;

	/**
	 * 入口
	 * 
	 * @param context
	 * @param extras
	 */
	public static void start(BaseActivity context, Bundle extras) {
		Intent intent = new Intent(context, CSSubmitSuccessActivity.class);
		// The caller's Bundle travels whole under one key; loadTicket expects the ticket inside it
		// under "csServiceTicket".
		intent.putExtra("csSubmitSuccess", extras);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage = "0040";
		setContentView(R.layout.cs_submit_success);
		// Views must be bound before setupTitle and loadTicket touch them.
		initViews();
		setupTitle();
		loadTicket();
	}

	public void initViews() {
		applyTypeView = (TextView) findViewById(R.id.cs_submit_success_apply_type);
		applyTimeView = (TextView) findViewById(R.id.cs_submit_success_apply_time);
		checkTicketButton = (Button) findViewById(R.id.cs_submit_success_checkticket); // 查看回执
		checkTicketButton.setOnClickListener(this);
		titleView = (CSTitleView) findViewById(R.id.cs_submit_success_title);
	}

	public void setupTitle() {
		titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
			@Override
			public void onLeftClick() {
				CSActivity.launch(CSSubmitSuccessActivity.this);
				finish();

			}

			@Override
			public void onRightClick() {
				// The popup needs the ticket's order id, so it is built only after loadTicket
				// found a ticket; without one the tap does nothing.
				if (rightMenu == null && ticketBean != null) {
					rightMenu = new OrderDetailPopup(CSSubmitSuccessActivity.this, true, ticketBean.getOrderId());
				}
				if (rightMenu != null) {
					rightMenu.toggleAnchored(titleView.getRightView());
				}
			}
		});
	}

	public void loadTicket() {
		Bundle bundle = getIntent().getBundleExtra("csSubmitSuccess");
		if (bundle.getSerializable("csServiceTicket") != null) {
			ticketBean = (CSServiceTicketBean) bundle.getSerializable("csServiceTicket");
			applyTypeView.setText(typeName(ticketBean.getCustomerExpect()));
			// 格式化时间
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The key joins order id and ware id as text: order 123 and ware 45 give "12345". The
			// "" between them forces string concatenation.
			AfsUtils.saveTicket(this, ticketBean.getOrderId() + "" + ticketBean.getWareId(), null);
			// The time shown is the moment this screen loads, not a time taken from the ticket.
			applyTimeView.setText(ft.format(new Date()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cs_submit_success_checkticket:
				CSActivity.launch(this);

				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		CSActivity.launch(this);
		// CSActivity is launched first, then the default back handling finishes this screen.
		super.onBackPressed();
	}

	/**
	 * Maps the expected-service code to a label: 10 return (退货), 20 exchange (换货), 30 repair (维修).
	 * Any other value, including 0, falls back to the return label.
	 */
	private String typeName(int value) {
		String description = "";
		switch (value) {
			case 10:
				description = "退货";
				break;

			case 20:
				description = "换货";
				break;

			case 30:
				description = "维修";
				break;

			default:
				description = "退货";
				break;
		}
		return description;
	}

}
