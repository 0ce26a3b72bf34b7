/*
 * Binds favorited item beans to list rows, recycling each row's child views through a ViewHolder
 * kept as the row's tag. Each bind sets the image, the name with an optional activity icon, the
 * price and a struck-through second price. It then picks greyed or normal styling and the cart
 * button's state from the item's state and stock fields. Clicks on the row and on the cart button
 * send a tracking event and pass the item and position to the owning MyFavorActivity, and a long
 * click asks it for a menu.
 */
package com.jd.toplife.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.MyFavorActivity;
import com.jd.toplife.bean.FavorListBean;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.view.TagTextView;

import java.util.List;

public class FavorAdapter extends BaseAdapter{

	private MyFavorActivity activity;
	private List<FavorListBean.Item> items;
	private LayoutInflater inflater;

	public FavorAdapter(MyFavorActivity activity, List<FavorListBean.Item> items) {
		super();
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so getView is only reached once items is non-null.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FavorListBean.Item item = items.get(position);
		ViewHolder holder;

		if (convertView == null) {
			
			// First use of a row: the child views are looked up once and cached in the holder, so
			// recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.item_favor, null);
			
			holder = new ViewHolder();
			holder.nameView = (TagTextView) convertView.findViewById(R.id.skuName_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_my_order_first_pic);
			holder.jdPriceView = (TextView) convertView.findViewById(R.id.tv_my_order_first_price);
			holder.opPriceView = (TextView) convertView.findViewById(R.id.tv_my_order_second_price);
			holder.addCartButton = (Button) convertView.findViewById(R.id.tocar_btn);
			holder.noStockLayout = (RelativeLayout) convertView.findViewById(R.id.noStocks);
			holder.stockText = (TextView) convertView.findViewById(R.id.noStocks_tv);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.id_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.loadUrl(activity, holder.imageView, item.getImageUrl());
		holder.nameView.setText(item.getName());
		// The icon is cleared first because a recycled row may still show the icon from an earlier
		// item.
		holder.nameView.hidePreIcon();
		// The null check comes before the comparison because comparing the boxed Integer with 2
		// unboxes it. The icon shows only for sku type 2 with a non-empty icon URL.
		if (item.getSkuType() != null && item.getSkuType() == 2) {
			if (!TextUtils.isEmpty(item.getActIcon())) {
				holder.nameView.setPreIcon(item.getActIcon());
			}
		}

		// A missing, empty or negative price (for example "-1") shows the placeholder text instead
		// of a currency amount.
		if(item.getJdPrice() == null || "".equals(item.getJdPrice()) || item.getJdPrice().startsWith("-"))
		{
			holder.jdPriceView.setText("暂无报价");
		}
		else
		{
			String jdPrice = "￥" + item.getJdPrice();
			holder.jdPriceView.setText(StringUtils.buildSizedText(activity, jdPrice,0,1, 10));
			holder.jdPriceView.setText(StringUtils.buildSizedText(activity, jdPrice,0,1, 10));
		}

		// Listeners are replaced on every bind so the captured item and position always match the
		// row's current data.
		holder.addCartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MaTracker.trackEventWithFloor("TOPLIFE_201710241|11", null, item.getSkuId(), null, null, null, "");
				activity.addItemToCart(item, position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MaTracker.trackEventWithFloor("TOPLIFE_201710241|10", null, item.getSkuId(), null, null, null, "");
				activity.openItem(item, position);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.showItemMenu(v, position);
				return true;
			}
		});

		// The background drawable is set again on each bind, so a recycled row never keeps a
		// background set elsewhere.
		holder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.favor_item_selector));

		// The second price is hidden unless both prices pass the same missing, empty or negative
		// check used for the first price.
		if(item.getJdPrice() == null || "".equals(item.getJdPrice()) || item.getJdPrice().startsWith("-")
				|| item.getJdPriceOp() == null || "".equals(item.getJdPriceOp()) || item.getJdPriceOp().startsWith("-"))
		{
			holder.opPriceView.setVisibility(View.GONE);
		}
		else
		{
			if(PriceUtils.isLessThan(item.getJdPrice(), item.getJdPriceOp()))//供应商原价大于自营价
			{
				holder.opPriceView.setVisibility(View.VISIBLE);
				String opPrice = "￥" + item.getJdPriceOp();
				holder.opPriceView.setText(StringUtils.buildSizedText(activity, opPrice,0,1, 10));
				// setFlags replaces all of the paint's flags with strike-through only.
				holder.opPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			else
			{
				holder.opPriceView.setVisibility(View.GONE);
			}
		}

		// States "0" and "2" share one overlay label and states "10" another. Both grey the row
		// and disable the cart button. Any other state falls through to the stock checks.
		if ("0".equals(item.getState()) || "2".equals(item.getState())) {
			holder.noStockLayout.setVisibility(View.VISIBLE);
			holder.jdPriceView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
			holder.addCartButton.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
			holder.addCartButton.setBackgroundResource(R.drawable.favor_item_bg_nostock);
			holder.stockText.setText("下架");
			// This runs after setOnClickListener above, which makes the button clickable again, so
			// this order is what leaves the button inert.
			holder.addCartButton.setClickable(false);
		} else if ("10".equals(item.getState())) {
			holder.noStockLayout.setVisibility(View.VISIBLE);
			holder.jdPriceView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
			holder.addCartButton.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
			holder.addCartButton.setBackgroundResource(R.drawable.favor_item_bg_nostock);
			holder.stockText.setText("商品已删除");
			holder.addCartButton.setClickable(false);
		} else {
			// A null stock state counts as 0 and so shows the stock overlay.
			int stockState = 0;
			if (item.getStockState() != null) {
				stockState = item.getStockState();
			}

			if (stockState == 0 || stockState == 34) {
				holder.noStockLayout.setVisibility(View.VISIBLE);
				holder.jdPriceView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
				holder.stockText.setText("补货中");
			} else {
				holder.noStockLayout.setVisibility(View.GONE);
				holder.jdPriceView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
			}

			// The cart button depends only on isSpuStock, so a row showing the stock overlay
			// (state 0 or 34) can still have an active button.
			if (item.isSpuStock()) {
				holder.addCartButton.setTextColor(activity.getResources().getColorStateList(R.color.favor_addcar_text_selector));
				holder.addCartButton.setBackgroundResource(R.drawable.favor_addcar_selector);
				holder.addCartButton.setClickable(true);
			} else {
				holder.addCartButton.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
				holder.addCartButton.setBackgroundResource(R.drawable.favor_item_bg_nostock);
				holder.addCartButton.setClickable(false);
			}
		}

		return convertView;
	}
	
	public class ViewHolder {
		TagTextView nameView;
		TextView jdPriceView;
		TextView opPriceView;
		ImageView imageView;
		Button addCartButton;
		RelativeLayout noStockLayout;
		TextView stockText;
		RelativeLayout itemLayout;
	}

}
