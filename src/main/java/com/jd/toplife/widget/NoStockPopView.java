/*
 * Shows a popup that lists the given out-of-stock items and gifts, with a title giving their
 * count. The list's height fits one or two rows. Removing them submits all of those SKUs through
 * CartRequests. RemoveStockCallback sends message 8 to the caller's handler only when the response
 * reports success. The other button finishes the activity, and either click dismisses the window
 * set through setwin.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.OrderSkuAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.request.CartRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoStockPopView extends LinearLayout implements View.OnClickListener {

	/**
	 * Combined list of regular and gift SKUs that backs the list view and the count in the title.
	 */
	List<OrderBean.ShipmentInfos.Sku> noStockSkuList = new ArrayList<OrderBean.ShipmentInfos.Sku>();

	private Activity activity;

	private ListView listView;

	private Handler handler;

	private TextView title;

	private TextView remove;

	private TextView shopcat;

	private PopupWindow win;

	List<OrderBean.ShipmentInfos.Sku> skus, giftSkuList;

	public NoStockPopView(Activity activity,
			List<OrderBean.ShipmentInfos.Sku> skus,
			List<OrderBean.ShipmentInfos.Sku> giftSkuList,
			Handler handler) {
		super(activity);
		LayoutInflater mInflater = LayoutInflater.from(activity);
		mInflater.inflate(R.layout.no_stock_win, this, true);

		this.activity = activity;
		this.skus = skus;
		this.giftSkuList = giftSkuList;
		// addAll is called on both lists, so the constructor needs both to be non-null.
		this.noStockSkuList.addAll(skus);
		this.noStockSkuList.addAll(giftSkuList);
		this.handler = handler;
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(Html.fromHtml("非常抱歉，以下 <font color=\"#232321\"><b>"
				+ noStockSkuList.size() + "</b></font> 件商品或赠品无货"));
		remove = (TextView) findViewById(R.id.removenostock);
		shopcat = (TextView) findViewById(R.id.shoppcat);
		listView = (ListView) findViewById(R.id.listView);
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				activity.getResources().getDisplayMetrics());

		// The list height is 90 dp for one item and 180 dp for more, e.g. 360 px at density 2.
		if (noStockSkuList.size() > 1) {
			h = 2 * h;
		}

		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = h;

		listView.setLayoutParams(lp);
		OrderSkuAdapter adapter = new OrderSkuAdapter(activity, noStockSkuList);
		listView.setAdapter(adapter);
		remove.setOnClickListener(this);
		shopcat.setOnClickListener(this);
	}

	public void setShopcat(boolean isOrderSuc) {
		if (isOrderSuc) {
			shopcat.setText(getResources().getString(
					R.string.no_stock_back));
		} else {
			shopcat.setText(getResources().getString(
					R.string.no_stock_back_shopcart));
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shoppcat:
			if (activity != null) {
				activity.finish();
			}
			break;
		case R.id.removenostock:
			List<OrderBean.ShipmentInfos.Sku> delSkus = new ArrayList<OrderBean.ShipmentInfos.Sku>();
			// Rebuilt from the two source lists, skipping either one when it is null or empty.
			if (skus != null && skus.size() > 0) {
				delSkus.addAll(skus);
			}
			if (giftSkuList != null && giftSkuList.size() > 0) {
				delSkus.addAll(giftSkuList);
			}
			// The activity must be a BaseActivity or this cast throws.
			CartRequests.submitOrderSkus(11,
					(BaseActivity) activity, new RemoveStockCallback(), delSkus);
			break;

		default:
			break;
		}
		// The window closes at once, before the removal request answers.
		if (win != null) {
			win.dismiss();
		}
	}

	public void setwin(PopupWindow win) {
		this.win = win;
	}

	private class RemoveStockCallback implements HttpGroup.FullCallback {

		@Override
		public void onReady() {
		}

		@Override
		public void onEnd(DownloadInfo info) {
			// The response JSON is read from the DownloadInfo's getUrl value.
			String json = info.getUrl();

			    try{			
			    	JSONObject object = new JSONObject(json);
			    	// Success only when "success" is present, not null and true; otherwise nothing
			    	// is sent.
			    	boolean isSuccess = !object.isNull("success")
			    			&& object.getBoolean("success");

			    	if(isSuccess){
			    		handler.sendEmptyMessage(8);
			    	}
			    }catch(JSONException e){
			    	e.printStackTrace();
			    }
		     
		}

		@Override
		public void onError(HttpError error) {
		}
	}

}
