/*
 * Binds the products of one order to list rows, one product per row, showing image, name,
 * quantity, price, attribute text and a tip line. getView inflates item_my_order_first once per
 * recycled view and keeps its child views in an OrderItemHolder stored as the view's tag. On every
 * call it rewrites each field from the SkuInfo at that position. The list comes from the
 * constructor or setInfos and is read at bind time; setInfos does not call notifyDataSetChanged
 * itself.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.ActivityCollectModelKT.PresellActModel;
import com.jd.toplife.bean.ActivityCollectModelKT.SuitActModel;
import com.jd.toplife.bean.OrderInfo.ColorInfo;
import com.jd.toplife.bean.OrderInfo.SizeInfo;
import com.jd.toplife.bean.OrderInfo.SkuInfo;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.view.TagTextView;

import java.util.List;

/**
 * 订单商品列表的Adapter
 * 支持展示赠品 预售等
 */

public class OrderItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Products shown; may be null, which getCount reports as zero rows.
	 */
	private List<SkuInfo> infos;

	public void setInfos(List<SkuInfo> infos) {
		this.infos = infos;
	}

	public OrderItemAdapter(Context context, List<SkuInfo> infos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return (infos != null) ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		// Inflates and looks up child views only for a fresh row; a recycled row reuses the holder
		// kept in its tag, so every field below must be set again on each call.
		if (convertView == null) {
			holder = new OrderItemHolder();
			convertView = inflater.inflate(R.layout.item_my_order_first, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.order_detail_product_pic_iv);
			holder.title = (TagTextView) convertView.findViewById(R.id.tv_my_order_first_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_my_order_first_num);
			holder.price = (TextView) convertView.findViewById(R.id.order_detail_first_price_tv);
			holder.attribute = (TextView) convertView.findViewById(R.id.tv_attribute);
			holder.tipsText = (TextView) convertView.findViewById(R.id.goods_tips_tv);
			convertView.setTag(holder);
		} else {
			holder = (OrderItemHolder) convertView.getTag();
		}

		SkuInfo info = infos.get(position);
		// A null entry skips all binding and returns the view as it is.
		if (info == null) {
			return convertView;
		}

		holder.title.setText(info.getSkuName());
		holder.num.setText("x" + info.getNum());
		String priceString = "￥" + info.getPrice();
		
		holder.price.setText(StringUtils.buildSizedText(context,priceString,0,1,10));

		ColorInfo color = info.getColorInfo();
		SizeInfo size = info.getSizeInfo();
		// Builds the attribute line: the colour value followed by three spaces, then the size as
		// name:value or as the value alone; colour Red with size Size/M gives "Red   Size:M".
		StringBuilder attributeString = new StringBuilder();

		if (color != null && !StringUtils.isNullOrEmpty(color.getValue())) {
			attributeString.append(color.getValue()+"   ");
		}

		if (size != null && !StringUtils.isNullOrEmpty(size.getValue())) {
			if (size.getName() != null && size.getName().length() > 0) {
				attributeString.append(size.getName() + ":" + size.getValue());
			} else {
				attributeString.append(size.getValue());
			}
		}

        // Clears any tag icon left by a previously bound product before a presale or suit icon may
        // be set.
        holder.title.hidePreIcon();
        if (info.getActs() != null) {
            PresellActModel presell = info.getActs().getPresell();
            SuitActModel suit = info.getActs().getSuit();
            // The presale tag takes precedence; the suit icon is used only when no presale icon
            // qualifies.
            if (presell != null && !TextUtils.isEmpty(presell.getTagIcon()) && presell.getShowTag()) {
                holder.title.setPreIcon(presell.getTagIcon());
            } else if (suit != null && !TextUtils.isEmpty(suit.getTagIcon()) && suit.getShowTag()) {
                holder.title.setPreIcon(suit.getTagIcon());
            }
            // Suit properties replace the colour and size text and are appended with no separator,
            // so (Material, Silk) and (Length, 90) give "Material:SilkLength:90"; pairs with an
            // empty name or value are skipped.
            if (suit != null && ListUtils.isNotEmpty(suit.getProps())) {
                if (!TextUtils.isEmpty(attributeString)) {
                    attributeString = new StringBuilder();
                }
                for (SuitActModel.Property property : suit.getProps()) {
                    if (!TextUtils.isEmpty(property.getPropName())
                            && !TextUtils.isEmpty(property.getPropValue())) {
                        attributeString.append(property.getPropName() + ":" + property.getPropValue());
                    }
                }
            }
        }
		
		
        // Only activity type 2 with pay type 1 gets the deposit tip; both boxed fields are
        // null-checked before comparing. Every branch sets icon, colour and text, so a recycled
        // row never keeps part of another row's tip.
        if (info.getActs() != null
                && info.getActs().getPresell() != null
                && info.getActs().getPresell().getActivityType() != null
                && info.getActs().getPresell().getActivityType() == 2
                && info.getActs().getPresell().getPayType() != null
                && info.getActs().getPresell().getPayType() == 1) {
        	// 支持预售定金类型时需要有提示信息
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_tips);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first; the two branches below do the same.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tipsText.setCompoundDrawables(drawable, null, null, null);
            // 设置颜色
            holder.tipsText.setTextColor(context.getResources().getColor(R.color.luxury_gold));
            // 设置内容
            holder.tipsText.setText(R.string.pre_sale_earnest_text);
        } else {
            // An is7 value of 1 shows the seven-day no-reason return tip; null or any other value
            // falls through to the not-supported tip.
            if (info.getIs7() != null && info.getIs7() == 1) {
                // 对应支持7天无条件退货
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_no_reason_return);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tipsText.setCompoundDrawables(drawable, null, null, null);
                // 设置颜色
                holder.tipsText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                // 设置内容
                holder.tipsText.setText(R.string.support_7day_return_text);
            } else {
                // 不支持无理由7天退货时需要有提示信息
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_no7days);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tipsText.setCompoundDrawables(drawable, null, null, null);
                // 设置颜色
                holder.tipsText.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                // 设置内容
                holder.tipsText.setText(R.string.nonsupport_7day_return_text);
            }
        }
		
        holder.attribute.setText(attributeString.toString());

		ImageLoader.loadWithPlaceholder(context, holder.image, info.getImageUrl(), 0, 0);
		// isGift values 1 and 2 both mark a gift and add the gold gift icon to the title.
		if (info.getIsGift() != null && (info.getIsGift() == 1 || info.getIsGift() == 2)) {
		    holder.title.setResouceIcon(R.drawable.order_gift_icon_gold);
		}
		
		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and reused through the view tag.
	 */
	private class OrderItemHolder {
		ImageView image;
		TagTextView title;
		TextView num;
		TextView price;
		TextView attribute;
		TextView tipsText;
	}

}
