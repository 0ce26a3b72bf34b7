/*
 * Lists coupons in one row layout, showing the discount amount, limit text and spending threshold.
 * A shadow image is shown only under the last row. getItemViewType is not overridden, so every row
 * gets BaseAdapter's default type 0 even though getViewTypeCount returns 3. Recycled rows are
 * bound through HomeCouponHolder whenever their tag holds one.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CouponBean;
import com.jd.toplife.utils.StringUtils;

import java.util.List;

public class HomeCouponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponBean> coupons;

    public HomeCouponAdapter(Context context, List<CouponBean> coupons) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // All rows report the same view type, so only one of these three type slots is ever used.
        return 3;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        if (coupons != null && position >= 0 && position < coupons.size()) {
            return coupons.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount returns 0 when coupons is null, so this is reached only for positions inside a
        // non-null list.
        CouponBean coupon = coupons.get(position);
        HomeCouponHolder holder;
        if (convertView != null && convertView.getTag() instanceof HomeCouponHolder) {
            holder = (HomeCouponHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.home_coupon_item, null);
            holder = new HomeCouponHolder();
            holder.discount = (TextView) convertView.findViewById(R.id.tv_coupon_discount);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.shadow = (ImageView) convertView.findViewById(R.id.touying_iv);
            convertView.setTag(holder);
        }
        // The shadow is hidden explicitly on every row except the last, because a recycled row may
        // have been the last one before.
        if (position == coupons.size() - 1) {
            holder.shadow.setVisibility(View.VISIBLE);
        } else {
            holder.shadow.setVisibility(View.GONE);
        }
        holder.discount.setText(StringUtils.decimalToString(coupon.getDiscount()));
        holder.desc.setText("" + coupon.getLimitStr());
        // The threshold text is built from the quota as formatted by StringUtils.decimalToString.
        holder.total.setText("满" + StringUtils.decimalToString(coupon.getQuota()) + "可用");
        return convertView;
    }

    /**
     * Holds the row's views so a recycled row does not need to look them up again.
     */
    public class HomeCouponHolder {
        TextView discount;
        TextView total;
        TextView desc;
        ImageView shadow;
    }

}
