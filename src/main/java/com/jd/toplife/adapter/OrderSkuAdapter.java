/*
 * Lists order products that are out of stock, one row per Sku, showing name, quantity, rule text
 * and a status label. getView inflates nostock_item once per recycled view, keeps its child views
 * in an OrderSkuHolder stored as the tag, and rebinds the Sku at that position on each call.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.OrderBean.ShipmentInfos.Sku;
import com.jd.toplife.view.TagTextView;

import java.util.List;

public class OrderSkuAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	
	List<Sku> skus;

	public OrderSkuAdapter(Context context,List<Sku> skusList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.skus = skusList;
	}
	@Override
	public int getCount() {
		return skus.size();
	}
	@Override
	public Object getItem(int position) {
		return skus.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderSkuHolder holder;
		Sku sku = skus.get(position);
		if(convertView == null){
			holder = new OrderSkuHolder();
			convertView =  inflater.inflate(R.layout.nostock_item, parent,false);
			holder.image = (ImageView) convertView.findViewById(R.id.productimg);
			holder.title = (TagTextView) convertView.findViewById(R.id.title);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.regularInfo = (TextView) convertView.findViewById(R.id.regularInfo);
			holder.noStockText = (TextView) convertView.findViewById(R.id.no_stock_text);

            // Text size and colour are set only at inflation, since they are the same for every
            // row and survive recycling.
            holder.title.setTextSize(12);
            holder.title.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
			
			convertView.setTag(holder);
		}else{
			holder = (OrderSkuHolder) convertView.getTag();
		}
		
		holder.title.setText(sku.getName());
		holder.num.setText("x"+sku.getNum());
        holder.regularInfo.setText(sku.getRegularInfo());
        String productStatus = "";
        // isGift equal to the string "2" marks a gift that has run out and shows "已赠完" (gifts used
        // up); every other value, null included, shows the restocking label "补货中".
        if (sku.getIsGift() != null && sku.getIsGift().equals("2")) {
            productStatus = "已赠完";
        } else {
            productStatus = "补货中";
        }
        holder.noStockText.setText(productStatus);
		
        // Clears an icon left from an earlier row, then adds the gold gift icon only for the same
        // "2" gift case.
        holder.title.hidePreIcon();
        if (sku.getIsGift() != null && sku.getIsGift().equals("2")) {
            holder.title.setResouceIcon(R.drawable.order_gift_icon_gold);
        }
		
		ImageLoader.loadUrl(context, holder.image,sku.getImageAllUrl());
		return convertView;
	}
	
	private class OrderSkuHolder{
		ImageView image;
		TagTextView title;
		TextView num;
        TextView regularInfo;
        TextView noStockText;
	}

}
